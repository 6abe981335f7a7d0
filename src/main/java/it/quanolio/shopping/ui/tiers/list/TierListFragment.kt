/*
 * Hosts the tier list screen. It inflates the layout, shows a loading and retry widget and a
 * horizontal RecyclerView of tiers, and reports user actions as TierListEvent values on a
 * PublishSubject. onViewCreated connects retry clicks into uiEvents and then emits ViewCreated.
 * Item clicks come back from the adapter through TierListClickListener and leave as
 * TierItemClicked with the item's position.
 */
package it.quanolio.shopping.ui.tiers.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.widgets.loading.LoadingAndRetryView

class TierListFragment : BaseMvpFragment<TierListContract.View>(), TierListContract.View,
    TierListClickListener {
    /**
     * Stays null until onViewCreated finds the widget, so showError and showLoading do nothing
     * before then.
     */
    private var loadingAndRetryView: LoadingAndRetryView? = null

    private fun setupLoadingAndRetryView(view: View) {
        // Retry taps reach the presenter as TryAgainClicked through the same uiEvents stream as
        // every other event.
        loadingAndRetryView = view.findViewById<LoadingAndRetryView>(R.id.loading_retry_view).apply {
            tryAgainClickEvents
                .map { TierListEvent.TryAgainClicked }
                .subscribe(uiEvents)
        }
    }

    /**
     * A PublishSubject replays nothing, so an event emitted before the presenter subscribes is not
     * delivered.
     */
    override val uiEvents: PublishSubject<TierListEvent> = PublishSubject.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLoadingAndRetryView(view)
        // This is emitted after the retry widget is set up, so a handler that shows loading
        // already finds the widget.
        uiEvents.onNext(TierListEvent.ViewCreated)
    }

    override fun showTierItems(items: List<TiersListModel>) {
        loadingAndRetryView?.hide()
        // A new adapter replaces the old one on every call, and the null checks skip this when the
        // fragment has no view.
        view?.findViewById<RecyclerView>(R.id.horizontal_tiers_list)?.adapter =
            TierListAdapter(items, this)
    }

    override fun createPresenter(): MvpPresenter<TierListContract.View> = TierListPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tier_list_fragment, container, false)
    }

    /**
     * Sends the adapter position, not a tier id.
     */
    override fun onTierItemClicked(position: Int) {
        uiEvents.onNext(TierListEvent.TierItemClicked(position))
    }

    override fun showError() {
        loadingAndRetryView?.showErrorState()
    }

    override fun showLoading() {
        loadingAndRetryView?.showLoadingState()
    }
}
