/*
 * Drives the splash screen by turning the view's UI event stream into separate Rx subscriptions
 * that configure the screen, expire caches, create an anonymous guest, open the mall selector and
 * load startup content. The events AfterOnCreate, LogoutHandled, RetryButtonClicked and
 * MallSelected decide which pipelines run, using the current mall and guest state held by the
 * interactor. Content loading chains a guest refresh, an organization refresh and a dynamic
 * demographics refresh into a Response, then routes on the main thread. The pipelines are created
 * only in attachView. A loading error with HTTP 401 logs the user out; any other loading error
 * shows a retry dialog.
 */
package it.quanolio.shopping.ui.splash

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.domain.common.usecase.IUpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.net.HttpURLConnection

class SplashPresenter : BasePresenter<SplashContract.View, SplashContract.Interactor, SplashContract.Routing>(),
    KoinComponent {

    /**
     * Injected lazily through Koin; both use cases are invoked at the end of every attachView.
     */
    private val updateSentryScopeUseCase: IUpdateSentryScopeUseCase by inject()
    private val updatePushBackendsUseCase: IUpdatePushBackendsUseCase by inject()

    private fun configSplashScreen(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // Each AfterOnCreate pushes the interactor's config to the view; if the view is detached,
        // the safe call skips it.
        return uiEvents
            .ofType<ViewLifecycleEvent.AfterOnCreate>()
            .map { interactor.splashScreenConfig }
            .subscribeSafe(onNext = { view?.setSplashScreenConfig(it) })
    }

    private fun expireRowCache(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // Caches are expired on every AfterOnCreate, whatever the mall or guest state.
        return uiEvents
            .ofType<ViewLifecycleEvent.AfterOnCreate>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe(onNext = { interactor.expireCaches() })
    }

    private fun noActionsRequiredStart(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // Covers the guest-present case for AfterOnCreate and LogoutHandled, and
        // createAnonymousGuestIfNotPresent covers the no-guest case. With unchanged state, at most
        // one of the two starts loading per event. With flatMapSingle, overlapping events can load
        // concurrently.
        return uiEvents
            .filter { it is ViewLifecycleEvent.AfterOnCreate || it is SplashEvent.LogoutHandled }
            .filter { interactor.mallGroupStrategy.hasSelectedMall() }
            .filter { interactor.hasGuest() }
            .flatMapSingle { handleContentLoading() }
            .subscribeSafe()
    }

    private fun onMallSelected(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // A mall selection loads content without checking for a guest.
        return uiEvents
            .ofType<SplashEvent.MallSelected>()
            .flatMapSingle { handleContentLoading() }
            .subscribeSafe()
    }

    private fun createAnonymousGuestIfNotPresent(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // With a selected mall and no guest, any stale Facebook session is logged out before a new
        // anonymous guest is created.
        return uiEvents
            .filter { it is ViewLifecycleEvent.AfterOnCreate || it is SplashEvent.LogoutHandled || it is SplashEvent.RetryButtonClicked }
            .filter { interactor.mallGroupStrategy.hasSelectedMall() }
            .filter { !interactor.hasGuest() }
            .doOnNext { if (interactor.isFacebookProfileLoggedIn()) interactor.logOutFacebook() }
            .flatMapSingle {
                // handleLoadingError has already shown the retry dialog or started logout, so
                // onErrorReturnItem(Unit) only keeps the outer event stream alive after a failed
                // creation.
                interactor.createAnonymousGuest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .handleLoadingError()
                    .map { interactor.updateGuest(it) }
                    .flatMap { handleContentLoading() }
                    .onErrorReturnItem(Unit)
            }
            .subscribeSafe()
    }

    private fun recreateActivityOnNetworkError(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // Retry reloads content only when a guest exists; without one,
        // createAnonymousGuestIfNotPresent handles the same click.
        return uiEvents
            .ofType<SplashEvent.RetryButtonClicked>()
            .filter { interactor.hasGuest() }
            .flatMapSingle { handleContentLoading() }
            .subscribeSafe()
    }

    private fun redirectToMallSelector(
        uiEvents: Observable<UiEvent>
    ): Disposable {
        // The selector opens only when no mall is selected and malls can be listed. If neither
        // holds, no pipeline acts on AfterOnCreate.
        return uiEvents
            .ofType<ViewLifecycleEvent.AfterOnCreate>()
            .map { interactor.mallGroupStrategy }
            .filter { !it.hasSelectedMall() && it.canListMalls() }
            .subscribeSafe(onNext = { routing.goToMallSelector() })
    }

    /**
     * To be called once all startup-related loading has finished, to leave the splash screen.
     *
     * Rules:
     * 1. Profile must be 'upgraded' before anything else can be shown.
     * 2. Logged out users are redirected based on first use.
     * 3. Logged in users with unset required demographics must set them first,
     *    the others are redirected based on first use.
     *
     */
    @VisibleForTesting
    fun routeAfterContentLoaded() {
        // Branches are checked top to bottom, so a required profile upgrade wins even for
        // logged-out users.
        when {
            interactor.shouldUpgradeProfile() -> routing.goToUpgradeProfile()
            // The demographics check runs on io and routes on the main thread. Its subscription is
            // registered with addSubscription, like the event pipelines.
            !interactor.isLoggedIn() -> routing.redirectBasedOnFirstUse()
            else -> interactor.hasUnsetRequiredDemographics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe { unsetRequiredDemographics ->
                    if (unsetRequiredDemographics) {
                        routing.goToDynamicDemographics()
                    } else {
                        routing.redirectBasedOnFirstUse()
                    }
                }
                .also { addSubscription(it) }
        }
    }

    // region Loading content
    fun handleContentLoading(): Single<Unit> = Single.fromCallable {
        // A deeplink URI takes precedence over push data. With both null or the view detached, no
        // destination is set.
        view?.appStartData?.run {
            when {
                deeplinkUri != null -> {
                    routing.setDeeplinkDestination(deeplinkUri)
                }
                quanolioPushData != null -> {
                    routing.setDeeplinkDestination(quanolioPushData)
                }
                else -> Unit
            }
        }
        // This Unit seeds the chain that the refresh steps below flatMap over.
        Unit
    }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnSubscribe { interactor.trackAppStarted() }
        .refreshGuest()
        // The organization is refreshed regardless of the signed-in status
        .refreshOrganization()
        .handleLoadingError()
        .refreshDynamicDemographics()
        .observeOn(AndroidSchedulers.mainThread())
        .onResponse(
            onSuccess = {
                view?.setIdle(isIdle = true)
                routeAfterContentLoaded()
            }
        )

    /**
     * doOnError does not consume the error, so it still reaches later operators. The view is told
     * logout completed whether logout succeeds or fails. Placed after refreshOrganization, it sees
     * errors from the guest and organization refreshes.
     */
    private fun <T> Single<T>.handleLoadingError(): Single<T> = doOnError {
        when (it.getNetworkError().httpCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED ->
                interactor.logout(
                    onLogoutCompleted = { view?.handleLogoutCompleted() },
                    onLogoutFailed = { view?.handleLogoutCompleted() }
                )
            else ->
                showRetryDialog(it)
        }
    }

    /**
     * Logged-out users skip the network call and get Success(Unit) directly.
     */
    private fun Single<Unit>.refreshGuest(): Single<Response> = flatMap {
        if (interactor.isLoggedIn()) {
            interactor.refreshGuest()
                .mapToResponse()
        } else {
            Single.just(Response.Success(Unit))
        }
    }

    /**
     * If the source completes without emitting, first() supplies the default Unit, giving
     * Success(Unit).
     */
    private fun Single<Response>.refreshOrganization(): Single<Response> = flatMap {
        interactor.refreshOrganization()
            .toObservable<Unit>()
            .subscribeOn(Schedulers.io())
            .mapToResponse()
    }

    /**
     * Failures become IgnorableError, so a demographics problem never blocks leaving the splash
     * screen.
     */
    private fun Single<Response>.refreshDynamicDemographics(): Single<Response> = flatMap {
        if (interactor.isLoggedIn()) {
            interactor.refreshDynamicDemographics()
                .subscribeOn(Schedulers.io())
                .toObservable<Response>()
                .mapToResponse()
                .ignoreError()
        } else {
            Single.just(Response.Success(Unit))
        }
    }

    /**
     * onErrorReturn turns every error into Response.Error, so the returned Single succeeds.
     * handleContentLoading passes no onError, so an error simply ends without routing.
     */
    private fun Single<Response>.onResponse(
        onSuccess: () -> Unit = {},
        onError: (Response.Error) -> Unit = {}
    ): Single<Unit> =
        onErrorReturn { Response.Error(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { response ->
                when (response) {
                    is Response.Success<*> -> onSuccess()
                    is Response.Error -> onError(response)
                    // IgnorableError is handled like success, so routing continues.
                    Response.IgnorableError -> onSuccess()
                }
            }
            .map { Unit }

    /**
     * Takes the first emission, or initialValue when the Observable completes empty, then wraps it
     * in Success.
     */
    private fun <T> Observable<T>.mapToResponse(initialValue: T = Unit as T): Single<Response> =
        first(initialValue).mapToResponse()

    private fun <T> Single<T>.mapToResponse(): Single<Response> =
        map { Response.Success(it) }

    private fun Single<Response>.ignoreError(): Single<Response> =
        onErrorReturn { Response.IgnorableError }
    // endregion
    // region Base Presenter

    override fun attachView(view: SplashContract.View) {
        // The base call comes first, so view, interactor and routing are available to the
        // pipelines built below.
        super.attachView(view)
        // The Sentry scope and push backends are updated on every attach.
        view.uiEvents.run {
            // All seven pipelines subscribe to the same uiEvents stream, and each one filters it
            // on its own.
            listOf(
                configSplashScreen(this),
                expireRowCache(this),
                noActionsRequiredStart(this),
                recreateActivityOnNetworkError(this),
                createAnonymousGuestIfNotPresent(this),
                redirectToMallSelector(this),
                onMallSelected(this)
            )
        }.forEach { addSubscription(it) }
        updateSentryScopeUseCase()
        updatePushBackendsUseCase()
    }

    override fun createInteractor() = SplashContract.Module.interactor()

    override fun createRouting() = SplashContract.Module.routing()

    //endregion
    private fun showRetryDialog(e: Throwable) {
        // The dialog text is the message extracted by getNetworkError from the failure.
        view?.showRetryDialog(e.getNetworkError().message)
    }
}
