/*
 * A Koin module for the screens' view models and the services they need. A parameterised view
 * model receives its arguments through parametersOf at the call site, in the order its lambda
 * destructures them. Some dependencies are built inline rather than looked up:
 * AppStrategiesFactory.getInstance() is called on each creation, and the link view model's by-id
 * use cases and SwitchMallUseCase are constructed directly. The remaining get() calls resolve by
 * type.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.api.model.consent.ConsentDialogInfo
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.consent.ConsentDialogViewModel
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.ObserveBalanceUseCase
import it.quanolio.shopping.repository.IStorageRepository
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.repository.StorageRepository
import it.quanolio.shopping.repository.TierRepository
import it.quanolio.shopping.sensor.rotation.DeviceRollMonitor
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.redemption.ITimerUseCase
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsViewModel
import it.quanolio.shopping.ui.rows.types.games.screen.GameScreenViewModel
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationConfig
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationViewModel
import it.quanolio.shopping.ui.redemption.TimerUseCase
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignInSignUpManager
import it.quanolio.shopping.ui.signup.auth.AuthScreenType
import it.quanolio.shopping.ui.signup.auth.AuthViewModel
import org.koin.android.ext.koin.androidContext
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.deeplink.IDeeplinkNewScreensNavigator
import it.quanolio.shopping.deeplink.view.DeeplinkTransientViewModel
import it.quanolio.shopping.domain.activity.GetActivityByIdUseCase
import it.quanolio.shopping.domain.competition.GetCompetitionByIdUseCase
import it.quanolio.shopping.domain.game.GetGameAttemptByIdMapToStateUseCase
import it.quanolio.shopping.domain.mall_switch.SwitchMallUseCase
import it.quanolio.shopping.domain.post.GetPostByIdUseCase
import it.quanolio.shopping.domain.reward.GetRewardByIdUseCase
import it.quanolio.shopping.domain.shop.GetShopByIdUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The screens' view models. */
val screensModule = module {
    // info may be null; the view model receives it unchanged.
    viewModel { (info: ConsentDialogInfo?) -> ConsentDialogViewModel(info, get()) }
    // config is non-null, so the caller must always pass one.
    viewModel { (config: RedemptionConfirmationConfig) -> RedemptionConfirmationViewModel(config, get(), get(), get(), get()) }
    single<IDeviceRollMonitor> { DeviceRollMonitor(androidContext()) }
    factory<ITimerUseCase> { TimerUseCase() }
    single<IStorageRepository> { StorageRepository(get()) }
    single<ITierRepository> { TierRepository(get(), get()) }
    factory<IObserveBalanceUseCase> { ObserveBalanceUseCase(get()) }
    // The strategies object is fetched from getInstance on each creation rather than from the
    // single in the app module.
    viewModel { (type: AuthScreenType) -> AuthViewModel(type, AppStrategiesFactory.getInstance(), get(), get()) }
    single<ISignInSignUpManager> { SignInSignUpManager() }
    // isPointsEnabled is read when the view model is created. A later change does not reach an
    // existing instance.
    viewModel { (item: String) -> GameDetailsViewModel(item, get(), get(), get(), get(), AppStrategiesFactory.getInstance().isPointsEnabled) }
    viewModel { (item: String) -> GameScreenViewModel(item, get(), get(), get(), get(), get()) }
    // The navigator comes from the activity through parametersOf. A new io scheduler reference and
    // a new CompositeDisposable are passed per instance. The six by-id use cases and
    // SwitchMallUseCase are constructed here, so no Koin binding for them is needed. Only their
    // own get() arguments, and the other get() calls, are resolved by type.
    viewModel { (navigator: IDeeplinkNewScreensNavigator) ->
        DeeplinkTransientViewModel(Schedulers.io(), navigator, CompositeDisposable(), AppStrategiesFactory.getInstance(), get(),
            GetRewardByIdUseCase(get()), GetActivityByIdUseCase(get()), GetCompetitionByIdUseCase(get()), GetShopByIdUseCase(get()),
            GetPostByIdUseCase(get()), GetGameAttemptByIdMapToStateUseCase(get()), get(), SwitchMallUseCase(get(), get()), get(), get(), get())
    }
}
