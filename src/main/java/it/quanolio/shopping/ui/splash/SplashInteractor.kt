/*
 * Gathers what the splash flow needs at startup: cache expiry, guest and login checks, logout,
 * demographics and organization refresh, and app-start tracking. Repositories and the auth adapter
 * come from Koin, while strategies are read from the AppStrategiesFactory singleton. Network work
 * is returned as RxJava Single or Completable, so nothing runs until the caller subscribes. Local
 * checks return plain values at once, and logout reports back through callbacks. The class keeps
 * no state beyond its injected dependencies.
 */
package it.quanolio.shopping.ui.splash

import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SplashInteractor : BaseInteractor(), SplashContract.Interactor, KoinComponent {

    /**
     * Each dependency is resolved by Koin lazily, on first access, not when the interactor is
     * built.
     */
    private val cacheCleaner: ICacheCleaner by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val demographicsRepository: IDemographicsRepository by inject()
    private val guestRepo: IGuestRepository by inject()
    private val organizationRepository: IOrganizationRepository by inject()
    private val regionRepository: IRegionRepository by inject()


    /**
     * Expires the row and shop cache tags and clears the region cache, so the next reads of those
     * data go back to their repositories.
     */
    override fun expireCaches() {
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
        cacheCleaner.expireCacheByTags(KeyTag.SHOPS)
        regionRepository.clearCache()
    }

    /**
     * Emits true when at least one demographic is required and still has a null value; an empty
     * list gives false. Any error also becomes false, so a failed fetch never reports missing
     * demographics.
     */
    override fun hasUnsetRequiredDemographics(): Single<Boolean> {
        return demographicsRepository.getDynamicDemographics()
            .map { ddList -> ddList.any { it.isRequired && it.value == null } }
            .onErrorReturn { false }
    }

    override fun createAnonymousGuest(): Single<Guest> = guestRepo.createAnonymousGuest()

    /**
     * Both getters ask the factory on every read instead of keeping a copy.
     */
    override val mallGroupStrategy: MallGroupStrategy
        get() = AppStrategiesFactory.getInstance().mallGroupStrategy
    override val splashScreenConfig: SplashScreenConfig
        get() = AppStrategiesFactory.getInstance().splashScreenConfig

    override fun hasGuest(): Boolean {
        return guestRepo.getLocalGuest() != null
    }

    override fun isFacebookProfileLoggedIn(): Boolean {
        return AccessToken.getCurrentAccessToken() != null
    }

    override fun isLoggedIn(): Boolean {
        return authFacadeAdapter.isLoggedIn
    }

    override fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    /**
     * The error code from a failed request is dropped; the caller only learns that logout failed.
     */
    override fun logout(onLogoutCompleted: () -> Unit, onLogoutFailed: () -> Unit) {
        AuthFacade.logOut(object : NetworkCallbackListener {
            override fun requestComplete() {
                onLogoutCompleted()
            }

            override fun requestFailed(errorCode: Int) {
                onLogoutFailed()
            }
        })
    }

    override fun refreshDynamicDemographics(): Completable {
        return demographicsRepository.prefetchData()
    }

    override fun refreshGuest(): Single<Guest> {
        return guestRepo.refreshGuest()
    }

    override fun refreshOrganization(): Completable {
        // Keeps only completion or error from the refresh and discards the refreshed value.
        return organizationRepository.refreshOrganization().ignoreElement()
    }

    /**
     * A missing upgrade strategy counts as no upgrade.
     */
    override fun shouldUpgradeProfile(): Boolean {
        val upgradeProfileStrategy = AppStrategiesFactory.getInstance().upgradeProfileStrategy
        return upgradeProfileStrategy?.shouldUpgrade ?: false
    }

    override fun trackAppStarted() {
        Events.appStart()
    }

    override fun updateGuest(guest: Guest) {
        guestRepo.setLocalGuest(guest)
    }
}
