/*
 * A Koin module for the data layer. One Gson and one Retrofit are created, and both API interfaces
 * are built from that Retrofit. Storage, cache, resources, auth and event logging are single
 * instances backed by the Android context. Repositories are single instances built on these, and
 * use cases are factories made anew per injection. Each get() is resolved by type when its
 * definition is first created, so every argument type needs exactly one matching definition among
 * the loaded modules.
 */
package it.quanolio.shopping.di

import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.quanolio.createRetrofit
import it.quanolio.shopping.auth.AuthFacadeAdapter
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.domain.common.usecase.ConsentUseCase
import it.quanolio.shopping.domain.common.usecase.GetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IConsentUseCase
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.ObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.UpdateSentryScopeUseCase
import it.quanolio.shopping.domain.common.usecase.UserSignedInUseCase
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.domain.subscriptions.ShopSubscriptionsManager
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.domain.voucher.ObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.RedeemVoucherUseCase
import it.quanolio.shopping.manager.cache.CacheManager
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.manager.storage.StorageManager
import it.quanolio.shopping.repository.CacheCleaner
import it.quanolio.shopping.repository.DemographicsRepository
import it.quanolio.shopping.repository.GuestRepository
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.repository.IShopRepository
import it.quanolio.shopping.repository.OrganizationRepository
import it.quanolio.shopping.repository.RegionRepository
import it.quanolio.shopping.repository.ShopRepository
import it.quanolio.shopping.util.events.EventsLogger
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The data layer: API, device storage, repositories and the use cases built on them. */
val dataModule = module {
    single { Gson() }
    // createRetrofit gets a lambda that resolves its argument from Koin when invoked.
    single { createRetrofit { get() } }
    // Both API interfaces are created from the same Retrofit instance, so they share its
    // configuration.
    single<ConsumerApi> { get<retrofit2.Retrofit>().create(ConsumerApi::class.java) }
    single<IQuanolioApi> { get<retrofit2.Retrofit>().create(IQuanolioApi::class.java) }

    // androidContext() is the context given at Koin start; Koin throws if none was provided.
    single<ICacheManager> { CacheManager(androidContext()) }
    single<IStorageManager> { StorageManager(androidContext()) }
    single<ICacheCleaner> { CacheCleaner(get()) }
    single<IResourceProvider> { ResourceProvider(androidContext()) }
    single<IAuthFacadeAdapter> { AuthFacadeAdapter(androidContext()) }
    single<IEventsLogger> { EventsLogger(get()) }

    // Repositories are singles, one instance each for the app's lifetime, shared by every use case
    // that injects them.
    single<IGuestRepository> { GuestRepository(get(), get()) }
    single<IDemographicsRepository> { DemographicsRepository(get(), get()) }
    single<IShopRepository> { ShopRepository(get(), get()) }
    single<IOrganizationRepository> { OrganizationRepository(get(), get()) }
    single<IRegionRepository> { RegionRepository(get()) }
    // Its five constructor arguments are each resolved by their declared type.
    single<IShopSubscriptionsManager> { ShopSubscriptionsManager(get(), get(), get(), get(), get()) }

    // Use cases are factories: every injection gets a new instance.
    factory<IConsentUseCase> { ConsentUseCase(get(), get()) }
    factory<IGetOpeningHoursUseCase> { GetOpeningHoursUseCase(get(), get()) }
    factory<IGetStringUseCase> { GetStringUseCase(get()) }
    factory<IObserveTierUseCase> { ObserveTierUseCase(get()) }
    factory<IUpdateSentryScopeUseCase> { UpdateSentryScopeUseCase(get()) }
    factory<IUserSignedInUseCase> { UserSignedInUseCase(get()) }
    factory<IObserveVouchersCountUseCase> { ObserveVouchersCountUseCase(get()) }
    // Schedulers are positional: the main-thread scheduler goes first and the io scheduler second.
    factory<IRedeemVoucherUseCase> { RedeemVoucherUseCase(AndroidSchedulers.mainThread(), Schedulers.io(), get(), get()) }
}
