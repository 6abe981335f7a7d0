/*
 * Turns an incoming deep link into navigation from a short-lived screen, and may ask the user to
 * switch mall first. A loaded link's destination is stored either for local handling (new screens)
 * or for handing to DeeplinksManager. If the link names another mall that can be listed, a switch
 * dialog is shown and the flow waits for the user's answer. Each local destination maps to a
 * Single that fetches data on the IO scheduler and opens a screen in doOnSuccess; success closes
 * the view, and failures become dialogs whose buttons return through onViewEvent.
 */
package it.quanolio.shopping.deeplink.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.deeplink.ActivityDetails
import it.quanolio.shopping.deeplink.CompetitionDetails
import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinkDestination
import it.quanolio.shopping.deeplink.DeeplinkDestinationProducer
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.GameAttempt
import it.quanolio.shopping.deeplink.GameDetails
import it.quanolio.shopping.deeplink.IDeeplinkNewScreensNavigator
import it.quanolio.shopping.deeplink.NewScreenDestination
import it.quanolio.shopping.deeplink.Parking
import it.quanolio.shopping.deeplink.PostDetails
import it.quanolio.shopping.deeplink.RewardDetails
import it.quanolio.shopping.deeplink.ShopDetails
import it.quanolio.shopping.deeplink.VisitUs
import it.quanolio.shopping.deeplink.Wallet
import it.quanolio.shopping.deeplink.view.DeeplinkTransientDialogs.ERROR_MALL_SWITCH
import it.quanolio.shopping.deeplink.view.DeeplinkTransientDialogs.ERROR_NAVIGATION
import it.quanolio.shopping.deeplink.view.DeeplinkTransientDialogs.MALL_SWITCH
import it.quanolio.shopping.deeplink.view.DeeplinkTransientDialogs.SIGN_IN
import it.quanolio.shopping.deeplink.view.DeeplinkTransientUiEvent.DeepLinkLoaded
import it.quanolio.shopping.deeplink.view.DeeplinkTransientUiEvent.DialogButtonClicked
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.toSignInDialogState
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.competition.IGetCompetitionByIdUseCase
import it.quanolio.shopping.domain.game.IGetGameAttemptByIdMapToStateUseCase
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.domain.shop.IGetShopByIdUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe

/**
 * Implements DeeplinkDestinationProducer so it can pass itself to DeeplinksManager.setDestination
 * when forwarding a destination it does not open itself.
 */
class DeeplinkTransientViewModel(private val ioScheduler: Scheduler,
                                 private val navigator: IDeeplinkNewScreensNavigator,
                                 private val compositeDisposable: CompositeDisposable,
                                 private val appStrategiesFactory: AppStrategiesFactory,
                                 private val isUserSignedIn: IUserSignedInUseCase,
                                 private val getRewardById: IGetRewardByIdUseCase,
                                 private val getActivityById: IGetActivityByIdUseCase,
                                 private val getCompetitionById: IGetCompetitionByIdUseCase,
                                 private val getShopById: IGetShopByIdUseCase,
                                 private val getPostById: IGetPostByIdUseCase,
                                 private val getGameAttemptByIdMapToState: IGetGameAttemptByIdMapToStateUseCase,
                                 private val visitUsCardsFactory: IVisitUsCardsFactory,
                                 private val switchMallUseCase: ISwitchMallUseCase,
                                 private val organizationRepository: IOrganizationRepository,
                                 private val api: ConsumerApi,
                                 private val eventsLogger: IEventsLogger) : ViewModel(), DeeplinkDestinationProducer {

    /**
     * Kept after the first attempt so the "try again" button of ERROR_NAVIGATION can re-run the
     * same fetch; null means there is nothing to open here.
     */
    private var destinationToHandle: NewScreenDestination? = null
    /**
     * No method here resets it, so each later handleDestinations call forwards it again.
     */
    private var destinationToPropagate: DeeplinkDestination? = null
    /**
     * Set only when the mall-switch dialog is shown; both MALL_SWITCH and ERROR_MALL_SWITCH
     * positive buttons reuse it for the switch and its retries.
     */
    private var mallIdToHandle: Int? = null
    /**
     * Shared by the initial LiveData value and closeView, so a closed view shows neither loading
     * nor a dialog.
     */
    private val defaultState = DeeplinkTransientState(loading = false, dialog = Dismissed)
    private val _state = MutableLiveData(defaultState)
    /**
     * Assigned only on the mall-switch path and used solely for the mall-selection analytics
     * events.
     */
    private var rawDeepLink: String = ""

    /**
     * Resets the published state before closing, so observers do not keep showing a loader or
     * dialog.
     */
    private fun closeView() {
        publish(defaultState)
        navigator.closeViewWithResult()
    }

    /**
     * Builds the destination's Single, shows loading on subscribe, and closes on success.
     * SignInRequired opens the sign-in dialog only for Parking and closes quietly otherwise. Any
     * other error shows ERROR_NAVIGATION with the network message. The Boolean comes from
     * CompositeDisposable.add and is ignored by callers.
     */
    private fun getDataAndNavigate(destination: NewScreenDestination): Boolean {
        return compositeDisposable.add(
            when (destination) {
                is ActivityDetails -> handleActivityDestination(destination)
                is CompetitionDetails -> handleCompetitionDestination(destination)
                is RewardDetails -> handleRewardDestination(destination)
                is PostDetails -> handlePostDestination(destination)
                is ShopDetails -> handleShopDestination(destination)
                is GameAttempt -> handleGameAttemptDestination(destination)
                is GameDetails -> handleGameDestination(destination)
                // The when has no else branch, so a new destination kind needs its own branch
                // here.
                Wallet -> handleWalletDestination()
                VisitUs -> handleVisitUsDestination()
                Parking -> handleParkingDestination()
            }
                .subscribeOn(ioScheduler)
                .doOnSubscribe { showLoading() }
                .subscribeSafe({ closeView() }) { rawError ->
                    when (rawError) {
                        is SignInRequired ->
                            when (destination) {
                                // Within this class only handleParkingDestination raises
                                // SignInRequired.
                                Parking -> showSignInDialog()
                                else -> closeView()
                            }
                        else -> showErrorDialog(ERROR_NAVIGATION, rawError.getNetworkError().message)
                    }

                }
        )
    }

    /**
     * Emits Unit whether or not the wallet opens, so a signed-out user or a hidden wallet still
     * ends with the view closing and no dialog.
     */
    private fun handleWalletDestination() = Single
        .fromCallable {
            if (isUserSignedIn() && appStrategiesFactory.shouldShowWallet)
                navigator.openWalletScreen()
        }

    /**
     * The cards are built first and passed whole to the navigator.
     */
    private fun handleVisitUsDestination() = visitUsCardsFactory.makeItems()
        .doOnSuccess { visitUsCards ->
            navigator.openVisitUs(visitUsCards)
        }

    /**
     * The id lookups below share one pattern: fetch by id, then open the matching screen in
     * doOnSuccess, before the outer success handler closes the view.
     */
    private fun handleShopDestination(destination: ShopDetails): Single<Shop> =
        getShopById(destination.id)
            .doOnSuccess { shop ->
                navigator.openDetailsOrShopPosts(shop)
            }

    private fun handlePostDestination(destination: PostDetails): Single<RowItem.Post> =
        getPostById(destination.id)
            .doOnSuccess { post ->
                navigator.openPostDetailScreen(post)
            }

    private fun handleRewardDestination(destination: RewardDetails): Single<RowItem.Reward> =
        getRewardById(destination.id)
            .doOnSuccess { reward ->
                navigator.openRewardDetailScreen(reward)
            }

    private fun handleCompetitionDestination(destination: CompetitionDetails): Single<RowItem.Competition> =
        getCompetitionById(destination.id)
            .doOnSuccess { competition ->
                navigator.openCompetitionDetailScreen(competition)
            }

    private fun handleActivityDestination(destination: ActivityDetails): Single<RowItem.Activity> =
        getActivityById(destination.id)
            .doOnSuccess { activity ->
                navigator.openActivityDetailScreen(activity)
            }

    /**
     * Games are fetched straight from ConsumerApi rather than through a use case.
     */
    private fun handleGameDestination(destination: GameDetails): Single<RowItem.Game> {
        return api.getGame(destination.id)
            .doOnSuccess { game ->
                navigator.openGameDetailScreen(game)
            }
    }

    /**
     * The two branches emit different types, hence Single<out Any>. When signed out it emits Unit,
     * so the view just closes without a sign-in prompt, unlike Parking.
     */
    private fun handleGameAttemptDestination(destination: GameAttempt): Single<out Any> {
        return if (isUserSignedIn())
            getGameAttemptByIdMapToState(destination.id)
                .doOnSuccess { state ->
                    navigator.openGameAttemptScreen(state)
                }
        else
            Single.just(Unit)
    }

    /**
     * The Positive and Negative buttons of this dialog are handled under SIGN_IN in onViewEvent.
     */
    private fun showSignInDialog() {
        DeeplinkTransientState(loading = false, dialog = SIGN_IN.toSignInDialogState())
            .let { publish(it) }
    }

    /**
     * These checks and openParkingScreen run while the Single is being built, on the caller's
     * thread and before subscribeOn applies. The hidden-button check wins. For example, a hidden
     * button with login protection and no user gives Unit and a silent close.
     */
    private fun handleParkingDestination(): Single<Unit> =
        when {
            // parking links are ignored while the parking button is hidden
            !appStrategiesFactory.parkingStrategy.shouldDisplayParkingButton() -> Single.just(Unit)
            // The error is routed by getDataAndNavigate to the sign-in dialog.
            appStrategiesFactory.parkingStrategy.isLoginProtected() && !isUserSignedIn() -> Single.error(SignInRequired())
            else -> {
                navigator.openParkingScreen()
                Single.just(Unit)
            }
        }

    /**
     * The destination fills exactly one of the two fields. A switch is offered when the link's
     * mallId is non-null, differs from the current organization id, and malls can be listed. For
     * example, link mall 5 with current mall 3 shows the dialog, while link mall 3 goes straight
     * to handleDestinations.
     */
    private fun handleDeepLink(link: DeepLink) {
        if (link.destination is NewScreenDestination)
            destinationToHandle = link.destination
        else
            destinationToPropagate = link.destination

        // a link to another mall asks the user before switching
        if (link.mallId != null &&
            link.mallId != organizationRepository.getOrganization()?.id &&
            appStrategiesFactory.mallGroupStrategy.canListMalls()
        ) {
            // Stashed for the dialog buttons, which run later through onViewEvent.
            mallIdToHandle = link.mallId
            rawDeepLink = link.raw
            showMallSwitchDialog()
        } else
            handleDestinations()
    }

    /**
     * The Positive (switch) and Negative (cancel) outcomes are handled under MALL_SWITCH in
     * onViewEvent.
     */
    private fun showMallSwitchDialog() {
        val title = L10n(R.string.deep_link_mall_switch_title)
        val message = L10n(R.string.deep_link_mall_switch_message)
        DeeplinkTransientState(loading = false, dialog = AlertDialogState.Shown(
            MALL_SWITCH,
            DialogButtonConfig.Shown(L10n(R.string.switch_mall)),
            DialogButtonConfig.Shown(L10n(R.string.cancel)),
            title,
            message
        ))
            .let { publish(it) }
    }

    /**
     * Forwards the propagated destination before handling the local one. If there is no local
     * destination the view closes right away, including when both fields are null.
     */
    private fun handleDestinations() {
        destinationToPropagate?.let { destination ->
            DeeplinksManager.setDestination(this, DeepLink(destination))
        }
        destinationToHandle?.let { getDataAndNavigate(it) } ?: closeView()
    }

    /**
     * On success it logs the choice and resumes the stored destinations. On failure
     * ERROR_MALL_SWITCH is shown, and its retry calls this again with the same mall id.
     */
    private fun handleMallSwitch(mallId: Int) {
        switchMallUseCase(mallId)
            .subscribeOn(ioScheduler)
            .doOnSubscribe { showLoading() }
            .subscribeSafe({
                eventsLogger.logSelectedMallFromDeepLink(rawDeepLink, mallId)
                handleDestinations()
            }) { showErrorDialog(ERROR_MALL_SWITCH, it.getNetworkError().message) }
            .also { compositeDisposable.add(it) }
    }

    /**
     * The dialog type chosen by the caller decides what "try again" does in onViewEvent.
     */
    private fun showErrorDialog(type: DialogType, message: String) {
        val title = L10n(R.string.error_occurred)
        DeeplinkTransientState(loading = false, dialog = AlertDialogState.Shown(
            type,
            DialogButtonConfig.Shown(L10n(R.string.try_again)),
            DialogButtonConfig.Shown(L10n(R.string.close)),
            title,
            message
        ))
            .let { publish(it) }
    }

    /**
     * Disposing cancels pending fetches or mall switches. After this, RxJava's CompositeDisposable
     * disposes anything added to it at once.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Single entry point for the view. A DeepLinkLoaded event with a null link just closes the
     * screen.
     */
    fun onViewEvent(event: DeeplinkTransientUiEvent) {
        when (event) {
            is DialogButtonClicked ->
                when (event.dialogType) {
                    ERROR_NAVIGATION ->
                        when (event.dialogButtonType) {
                            DialogButtonType.Negative -> closeView()
                            // Retrying re-subscribes the whole chain, loading state included; with
                            // no stored destination nothing happens.
                            DialogButtonType.Positive -> destinationToHandle?.let { getDataAndNavigate(it) }
                        }
                    SIGN_IN ->
                        when (event.dialogButtonType) {
                            DialogButtonType.Positive -> {
                                // Closing right after opening sign-in means the link is not
                                // resumed from here after signing in.
                                navigator.goToSignInScreen()
                                closeView()
                            }
                            DialogButtonType.Negative -> closeView()
                        }
                    MALL_SWITCH ->
                        when (event.dialogButtonType) {
                            DialogButtonType.Negative -> {
                                // Logs the raw link of the declined switch before closing.
                                eventsLogger.logCanceledMallSelectionFromDeepLink(rawDeepLink)
                                closeView()
                            }
                            DialogButtonType.Positive -> {
                                // A null mall id leaves the dialog action without effect.
                                mallIdToHandle?.let { handleMallSwitch(it) }
                            }
                        }
                    ERROR_MALL_SWITCH ->
                        when (event.dialogButtonType) {
                            DialogButtonType.Negative -> closeView()
                            DialogButtonType.Positive -> {
                                mallIdToHandle?.let { handleMallSwitch(it) }
                            }
                        }
                }
            is DeepLinkLoaded -> event.deepLink?.let { handleDeepLink(it) } ?: closeView()
        }
    }

    /**
     * postValue lets callbacks on the IO scheduler publish. LiveData delivers only the last of
     * several quick posts, so a loading state followed at once by a close may be seen only as the
     * default state.
     */
    private fun publish(state: DeeplinkTransientState) {
        _state.postValue(state)
    }

    /**
     * Publishing loading also dismisses any dialog on screen, for example when a retry starts.
     */
    private fun showLoading() = publish(DeeplinkTransientState(loading = true, dialog = Dismissed))

    /**
     * Read-only view of the state for observers; all writes go through publish.
     */
    val state: LiveData<DeeplinkTransientState>
        get() = _state
}
