/*
 * Keeps the screen's state in the presenter. attachView subscribes one handler per event type,
 * followed records the ticked ids, and retry remembers the last step that failed. Both network
 * steps run on the io scheduler, report on the main thread, show the loading view when subscribed,
 * and pass any failure to showError.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.subscribeSafe

/**
 * Loads the categories; each one ticked follows its active shops at once (unticked, unfollows
 * them). Continue sends the ticked category ids, comma-separated, then opens the main screen. A
 * failed load or send offers to try again; closing the dialog goes on without it.
 */
class FollowCategoriesPresenter :
    BasePresenter<FollowCategoriesContract.View, FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {

    /**
     * Insertion-ordered and duplicate-free: ticking 5, ticking 2, unticking 5 and ticking 5 again
     * sends 2,5.
     */
    private val followed = linkedSetOf<Int>()
    /**
     * Replaced by showError with the step that failed. Before any failure it does nothing.
     */
    private var retry: () -> Unit = {}

    override fun createInteractor() = FollowCategoriesContract.Module.interactor()

    override fun createRouting() = FollowCategoriesContract.Module.routing()

    override fun attachView(view: FollowCategoriesContract.View) {
        super.attachView(view)
        val events = view.uiEvents
        // Only OnCreate loads, so returning from the background does not reload the list.
        addSubscription(events.ofType<FollowCategoriesEvent.OnCreate>().subscribeSafe { loadCategories() })
        addSubscription(events.ofType<FollowCategoriesEvent.OnResume>().subscribeSafe { interactor.logStartView(ScreenEnum.FOLLOW_CATEGORIES) })
        addSubscription(events.ofType<FollowCategoriesEvent.OnPause>().subscribeSafe { interactor.logStopView(ScreenEnum.FOLLOW_CATEGORIES) })
        addSubscription(events.ofType<FollowCategoriesEvent.CategoryToggled>().subscribeSafe {
            if (it.followed) {
                followed += it.categoryId
                interactor.subscribeCategory(it.categoryId, ScreenEnum.FOLLOW_CATEGORIES)
            } else {
                followed -= it.categoryId
                interactor.unsubscribeCategory(it.categoryId, ScreenEnum.FOLLOW_CATEGORIES)
            }
        })
        addSubscription(events.ofType<FollowCategoriesEvent.ContinueClicked>().subscribeSafe { sendChoice() })
        addSubscription(events.ofType<FollowCategoriesEvent.DialogButtonClicked>().subscribeSafe {
            // The dialog is dismissed first, so a retry that fails again can show a fresh one.
            view.updateAlertDialog(Dismissed)
            if (it.buttonType == DialogButtonType.Positive) retry() else routing.goToMain()
        })
    }

    private fun loadCategories() {
        // showLoading is in doOnSubscribe, downstream of subscribeOn, so it runs on the
        // subscribing thread rather than on io. On success the loading view is hidden before the
        // list is drawn.
        addSubscription(interactor.getShopCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view?.showLoading() }
            .subscribeSafe({
                view?.hideLoading()
                view?.showCategories(it)
            }, { showError(it, ::loadCategories) }))
    }

    /** Without a stored guest there is no one to send the choice for, so the app just goes on. */
    private fun sendChoice() {
        // The elvis returns the Unit result of goToMain, so the method ends before any request.
        val guestId = interactor.getGuestId() ?: return routing.goToMain()
        // The ids are joined when this line runs, so toggles made while the request is in flight
        // are not sent.
        addSubscription(interactor.logSubscribedCategories(guestId, followed.joinToString(","))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view?.showLoading() }
            .subscribeSafe({ routing.goToMain() }, { showError(it, ::sendChoice) }))
    }

    private fun showError(error: Throwable, retry: () -> Unit) {
        // Stored so that the dialog's Positive button reruns exactly this step, for example
        // sendChoice after a failed send.
        this.retry = retry
        view?.hideLoading()
        // The dialog text is the message of the error as mapped by getNetworkError.
        view?.updateAlertDialog(AlertDialogState.Shown.tryAgain(error.getNetworkError().message))
    }
}
