/*
 * Connects the loyalty view's UI and lifecycle event streams to interactor queries, routing calls
 * and view updates. Each private method filters one event type and subscribes with subscribeSafe.
 * attachView creates all six subscriptions and passes each to addSubscription. The interactor and
 * routing come from the LoyaltyContract.Module factories.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter

import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyContract.Interactor
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyContract.Routing
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyContract.View
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

class LoyaltyPresenter : BasePresenter<View, Interactor, Routing>() {

    /**
     * When points are disabled, ViewCreated is dropped by the filter, so no info or tiers fragment
     * is shown at all.
     */
    private fun viewCreated(view: View) = view.uiEvents
        .ofType(LoyaltyEvent.ViewCreated::class.java)
        .filter { interactor.isPointsEnabled() }
        .subscribeSafe {

            // With a tier on the local guest, the tiers info and list fragments are shown;
            // otherwise only the points info fragment is shown.
            if (interactor.areTiersEnabled()) {
                view.showTiersInfoFragment()
                view.showTiersListFragment()
            } else {
                view.showPointsInfoFragment()
            }
        }

    private fun clickedInfo(view: View) = view.uiEvents
        .ofType(LoyaltyEvent.InfoButtonClicked::class.java)
        .subscribeSafe {
            routing.goToPointsRewardsInfo()
        }

    private fun clickedSearch(view: View) = view.uiEvents
        .ofType(LoyaltyEvent.SearchClicked::class.java)
        .subscribeSafe {
            // The search click is logged before navigating, with the view's current screen value.
            interactor.logSearchClick(view.screen)

            routing.goToSearch()
        }

    private fun viewStarted(view: View) = view.lifecycleEvents
        .ofType(ViewLifecycleEvent.AfterOnStart::class.java)
        .subscribeSafe {
            interactor.logStarted(view.screen)

            // Runs on every AfterOnStart event, not only the first, right after the screen-start
            // log.
            interactor.attemptFirstLoginAction(
                view.context
            )
        }

    private fun viewStopped(view: View) = view.lifecycleEvents
        .ofType(ViewLifecycleEvent.BeforeOnStop::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            interactor.logStopped(view.screen)
        }

    private fun onResume(view: View) = view.uiEvents
        .ofType(LoyaltyEvent.OnResume::class.java)
        .map { interactor.isPointsEnabled() }
        .subscribeSafe {
            view.initCustomToolbar(it)
        }

    override fun createInteractor(): Interactor = LoyaltyContract.Module.interactor()

    override fun createRouting(): Routing = LoyaltyContract.Module.routing()

    override fun attachView(view: View) {

        super.attachView(view)

        // Subscriptions are created only after the base attach, since each stream reads from the
        // attached view.
        listOf(
            viewCreated(view),
            clickedInfo(view),
            clickedSearch(view),
            viewStarted(view),
            viewStopped(view),
            onResume(view)
        ).forEach(::addSubscription)
    }

}
