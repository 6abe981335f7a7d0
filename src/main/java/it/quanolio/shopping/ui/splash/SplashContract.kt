/*
 * The contract between the splash screen's parts. The view sends UiEvents and app start data to
 * the presenter and receives display calls. The interactor covers the start-up work: caches,
 * guest, login state, Facebook logout, demographics, organization, and tracking. The routing
 * leaves the splash for the next screen and can record a link to open afterwards. Module provides
 * the interactor and routing, creating the default ones only when BaseModule has none to return.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.net.Uri
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

/** How the app was started: a link it was opened with, or a push message's link. */
data class AppStartData(val deeplinkUri: Uri?, val quanolioPushData: Uri?)

/**
 * Splash-specific events sent on the view's uiEvents stream alongside lifecycle events.
 */
sealed class SplashEvent : UiEvent {
    object MallSelected : SplashEvent()
    object RetryButtonClicked : SplashEvent()
    object LogoutHandled : SplashEvent()
}

/** A start-up step's outcome. */
sealed class Response {
    /**
     * Carries the value of a step that succeeded, of any type.
     */
    data class Success<T>(val value: T) : Response()
    /**
     * A failure that carries its cause.
     */
    data class Error(val throwable: Throwable) : Response()
    /**
     * A failure that carries nothing.
     */
    object IgnorableError : Response()
}

interface SplashContract {
    interface View : BaseView {
        val uiEvents: Observable<UiEvent>
        /**
         * Nullable in the contract, although SplashActivity always returns an instance.
         */
        val appStartData: AppStartData?
        fun setSplashScreenConfig(config: SplashScreenConfig)
        fun setIdle(isIdle: Boolean)
        fun showRetryDialog(message: String)
        fun handleLogoutCompleted()
    }

    interface Interactor : BaseInteractorContract {
        val mallGroupStrategy: MallGroupStrategy
        val splashScreenConfig: SplashScreenConfig
        fun expireCaches()
        /**
         * Emits true when the guest still has required demographics without a value.
         */
        fun hasUnsetRequiredDemographics(): Single<Boolean>
        fun createAnonymousGuest(): Single<Guest>
        fun hasGuest(): Boolean
        fun isFacebookProfileLoggedIn(): Boolean
        fun isLoggedIn(): Boolean
        fun logOutFacebook()
        /**
         * The result comes back through the callbacks, not a return value.
         */
        fun logout(onLogoutCompleted: () -> Unit, onLogoutFailed: () -> Unit)
        fun refreshDynamicDemographics(): Completable
        fun refreshGuest(): Single<Guest>
        fun refreshOrganization(): Completable
        fun shouldUpgradeProfile(): Boolean
        fun trackAppStarted()
        fun updateGuest(guest: Guest)
    }

    interface Routing : BaseRouting<Activity> {
        fun goToMallSelector()
        fun goToUpgradeProfile()
        fun redirectBasedOnFirstUse()
        fun goToDynamicDemographics()
        /**
         * Only records the link; SplashRouting opens it after the next screen starts.
         */
        fun setDeeplinkDestination(uri: Uri)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The interactor returned by getInteractor() is used if there is one; otherwise a new
             * SplashInteractor is created.
             */
            override fun interactor(): Interactor = getInteractor() ?: SplashInteractor()
            override fun routing(): Routing = getRouting() ?: SplashRouting()
        }
    }
}
