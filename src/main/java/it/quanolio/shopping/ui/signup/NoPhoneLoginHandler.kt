/*
 * Runs a supplied login request and completes the sign-in around it. It stores the returned
 * session, reloads the guest, and then applies newsletter, data-sharing and subscription settings
 * on the main thread. The constructor's callbacks let the caller show and hide loading, report an
 * error and react to success. Collaborators come lazily from Koin. The returned Completable never
 * signals an error: a failure reaches showError and is then turned into completion.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

class NoPhoneLoginHandler(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val showError: (Throwable) -> Unit,
    private val loginRequest: () -> Single<Session>,
    private val onLoginSuccess: () -> Unit,
    /** Runs once the login's data-sharing step is done and tracking runs with the guest's consent. */
    private val onTrackingRestarted: () -> Unit = {},
) : KoinComponent {

    private val guestRepository by inject<IGuestRepository>()
    private val quanolioApi by inject<IQuanolioApi>()
    private val storageManager by inject<IStorageManager>()
    private val consumerApi by inject<ConsumerApi>()
    private val eventLogger by inject<IEventsLogger>()
    private val tracker by inject<IAggregateTracker>()

    fun performLogin(): Completable {
        // This runs as soon as performLogin is called, even if the returned Completable is never
        // subscribed, and it runs again on every call.
        LoginHelpers.convertAnonymousUserToGuest(consumerApi, guestRepository)

        return loginRequest()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { session ->
                AuthFacade.newSession(session)
                // This step and AuthFacade.newSession run on the io thread, because the observeOn
                // switch to the main thread comes after them.
                LoginHelpers.clearHomeTabData()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showLoading()
            }
            .flatMap {
                // The refreshed guest replaces the session as the emitted value, so the steps
                // below run only after both network calls succeed.
                guestRepository.refreshGuest().subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error ->
                hideLoading()
                // This is the only place a failure from the login request or the guest refresh
                // becomes visible, because onErrorComplete below swallows it.
                showError(error)
            }
            .doOnSuccess { guest ->
                hideLoading()
                LoginHelpers.updateNewsletterPrefs(storageManager, eventLogger)
                LoginHelpers.updateUserDataSharingPrefs(storageManager, guestRepository, {
                    // Tracking is stopped before it is started again so that it restarts under the
                    // updated sharing preference, and onTrackingRestarted fires only after both
                    // calls.
                    tracker.stopTracking()
                    tracker.startTracking()
                    onTrackingRestarted()
                })
                LoginHelpers.updateSubscriptionsOfLoggedInUser(
                    quanolioApi,
                    guestRepository.getLocalGuest()?.id,
                    KoinJavaComponent.get<IShopSubscriptionsManager>(IShopSubscriptionsManager::class.java)
                )
                // Called last, after the preference and subscription updates have been started.
                onLoginSuccess()
            }
            .ignoreElement()
            .onErrorComplete()
    }
}
