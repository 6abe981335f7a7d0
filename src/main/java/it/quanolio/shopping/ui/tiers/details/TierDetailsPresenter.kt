/*
 * Drives the tier details screen by turning the view's UI events into navigation or into loading
 * and showing one tier. attachView subscribes three times to the same uiEvents stream: one for the
 * back arrow, one for info and one for the tier id. Each subscription is registered through
 * addSubscription. When a tier id arrives, the presenter asks the view to load rewards at once. It
 * then fetches the tier data on the IO scheduler and switches back to the main thread before
 * updating the view.
 */
package it.quanolio.shopping.ui.tiers.details

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.subscribeSafe

class TierDetailsPresenter :
    BasePresenter<TierDetailsContract.View, TierDetailsContract.Interactor, TierDetailsContract.Routing>(),
    KoinComponent {

    val resourceProvider: IResourceProvider by inject()

    /**
     * Shows the triggers together with the tier name only when the list has entries; an empty list
     * hides the section instead.
     */
    fun showActionTriggers(view: TierDetailsContract.View, data: TierData) {
        with(data.actionTriggers) {
            if (isNotEmpty()) {
                view.showTierActionTriggers(data.name, this)
            } else {
                view.hideTierActionTriggers()
            }
        }
    }

    override fun attachView(view: TierDetailsContract.View) {
        super.attachView(view)

        view.uiEvents
            .ofType(TierDetailsEvent.BackArrowClicked::class.java)
            .subscribeSafe {
                routing.goBack()
            }
            .also { addSubscription(it) }

        view.uiEvents
            .ofType(TierDetailsEvent.InfoClicked::class.java)
            .subscribeSafe {
                routing.goToPointsAndRewards()
            }
            .also { addSubscription(it) }

        view.uiEvents
            .ofType(TierDetailsEvent.TierIdObtained::class.java)
            .doOnNext {
                // This runs before the scheduler switch, so the rewards load starts on the
                // emitting thread and does not wait for the tier data fetch.
                view.loadTierRewards(it.id)
            }
            .observeOn(Schedulers.io())
            .flatMapSingle {
                // flatMapSingle keeps every fetch running, so if several ids arrive close
                // together, their results can reach the view in any order.
                interactor.getTierData(it.id)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // The view is updated here because the stream has already moved back to the main
                // thread.
                view.showTierInfo(
                    tierName = it.name,
                    iconResource = it.getTierIcon(resourceProvider),
                    tierDescription = it.description
                )
                showActionTriggers(view, it)
            }
            .also { addSubscription(it) }
    }

    override fun createInteractor() = TierDetailsContract.Module.interactor()

    override fun createRouting() = TierDetailsContract.Module.routing()

}
