/*
 * Shows the user's tier progress and sets up the get-points action. The tier and balance streams
 * are combined on the IO scheduler, and each pair is handed to the view on the main thread. The
 * button's visibility follows the display mode passed to the constructor. Clicks on the button
 * open the actions card, tagged with screenEnum. Both subscriptions are registered with
 * addSubscription in attachView, so the base presenter holds them.
 */
package it.quanolio.shopping.ui.tiers.overview

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TierOverviewPresenter(
    private val displayMode: TierOverviewFragment.DisplayMode,
    val screenEnum: AnalyticsEvent.ScreenEnum
) : BasePresenter<TierOverviewContract.View, TierOverviewContract.Interactor, TierOverviewContract.Routing>(), KoinComponent {

    private val observeBalanceUpdates: IObserveBalanceUseCase by inject()
    private val observeTierUpdates: IObserveTierUseCase by inject()

    /**
     * combineLatest emits nothing until both streams have produced a value. After that, a new tier
     * or a new balance re-emits alongside the other stream's latest value. For example, if a tier
     * arrives first, nothing is shown until the first balance comes in.
     */
    private fun keepProgressUpdated(view: TierOverviewContract.View) =
        Observable.combineLatest(
            observeTierUpdates().subscribeOn(Schedulers.io()),
            observeBalanceUpdates().subscribeOn(Schedulers.io())
        ) { tier: Tier, balance: Int -> Pair(tier, balance) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { tierBalance ->
                view.showTierOverview(tierBalance.first, tierBalance.second)
            }
            .subscribeSafe()

    private fun openActionsCard(view: TierOverviewContract.View) =
        view.uiEvents.ofType(TierOverviewEvent.GetPointsButtonClicked::class.java)
            .subscribeSafe {
                view.showActionsCard(screenEnum)
            }

    /**
     * This reads the base presenter's nullable view, so it does nothing when no view is attached.
     * The when covers both display modes.
     */
    private fun showInfoView(mode: TierOverviewFragment.DisplayMode) = when (mode) {
        TierOverviewFragment.DisplayMode.WITH_NO_BUTTON -> view?.hideGetPointsButton()
        TierOverviewFragment.DisplayMode.WITH_GET_POINTS_BUTTON -> view?.showGetPointsButton()
    }

    /**
     * super.attachView runs first so that the view is set before showInfoView reads it.
     */
    override fun attachView(view: TierOverviewContract.View) {
        super.attachView(view)
        addSubscription(keepProgressUpdated(view))
        showInfoView(displayMode)
        addSubscription(openActionsCard(view))
    }

    override fun createInteractor(): TierOverviewContract.Interactor {
        return TierOverviewContract.Module.interactor()
    }

    override fun createRouting(): TierOverviewContract.Routing {
        return TierOverviewContract.Module.routing()
    }
}
