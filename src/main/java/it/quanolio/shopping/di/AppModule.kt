/*
 * A Koin module for app-wide services. It holds the strategies object, the mall colours, check-in,
 * location permissions and the actions card event bus as single instances. The push-backend use
 * case and the shop category mapper are factories, built anew on each injection.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.common.usecase.IUpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.UpdatePushBackendsUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.monitoring.BluetoothCheckInManager
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import it.quanolio.shopping.ui.home.check_in.LocationPermissionsChecker
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEventBus
import it.quanolio.shopping.ui.shops.viper.ShopCategoryMapper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The app's own parts: its strategies and the mall's colours, check-in, the actions card, the shop list. */
val appModule = module {
    // Registers the instance getInstance returns at first resolution; Koin then keeps handing out
    // that same object.
    single { AppStrategiesFactory.getInstance() }
    // mallColors is read once, when first requested, and cached as a single. A later change to the
    // strategies object's mallColors does not reach this binding.
    single { AppStrategiesFactory.getInstance().mallColors }
    single<IBluetoothCheckInManager> { BluetoothCheckInManager(get(), get()) }
    // As a single, the same bus instance is injected everywhere, so all holders share it.
    single<ISharedActionCardEventBus> { SharedActionCardEventBus() }
    single<ILocationPermissionsChecker> { LocationPermissionsChecker(androidContext()) }
    factory<IUpdatePushBackendsUseCase> { UpdatePushBackendsUseCase(get()) }
    factory { ShopCategoryMapper() }
}
