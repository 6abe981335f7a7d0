/*
 * A tier list built from a presenter, a routing, and an adapter. The presenter loads tiers when
 * the view is created and again on each try-again, shows loading and error states, and keeps the
 * last non-empty list. It maps a clicked position to that list and asks the routing to open the
 * tier's details. The routing holds the ViewHost between attach and detach and starts
 * TierDetailsActivity with the tier id. The adapter binds icon and name and reports clicks by
 * position.
 */
package it.quanolio.shopping.ui.tiers.list

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import com.mateuszkoslacz.moviper.contract.ViewHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.details.TierDetailsActivity
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.subscribeSafe

sealed class TierListEvent {
    object ViewCreated : TierListEvent()
    object TryAgainClicked : TierListEvent()
    /**
     * The position is an index into the list the presenter last showed.
     */
    data class TierItemClicked(val position: Int) : TierListEvent()
}

interface TierListClickListener {
    fun onTierItemClicked(position: Int)
}

/** Loads the tiers on start and on try again; a tier opens its details. */
class TierListPresenter : BasePresenter<TierListContract.View, TierListContract.Interactor, TierListContract.Routing>() {
    /**
     * The list last shown; click positions are looked up in it.
     */
    private var tiers: List<TiersListModel> = emptyList()

    override fun createInteractor() = TierListContract.Module.interactor()

    override fun createRouting() = TierListContract.Module.routing()

    override fun attachView(view: TierListContract.View) {
        super.attachView(view)
        // Each ViewCreated or TryAgainClicked shows loading and starts one load. A failure calls
        // showError and then becomes an empty list, so the stream survives for the next try-again.
        // An empty result changes neither tiers nor the view. For example, three tiers are loaded,
        // then a retry fails: the error is shown and the three tiers stay clickable.
        addSubscription(view.uiEvents.filter { it is TierListEvent.ViewCreated || it is TierListEvent.TryAgainClicked }
            .doOnNext { view.showLoading() }
            .flatMapSingle { _ ->
                interactor.loadTiers().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError { view.showError() }
                    .onErrorReturnItem(emptyList())
            }
            .subscribeSafe { loaded ->
                if (loaded.isNotEmpty()) {
                    tiers = loaded
                    view.showTierItems(loaded)
                }
            })
        // A position outside the list, including -1, is ignored by getOrNull.
        addSubscription(view.uiEvents.ofType(TierListEvent.TierItemClicked::class.java)
            .subscribeSafe { click -> tiers.getOrNull(click.position)?.let { routing.goToDetails(it.id) } })
    }
}

class TierListRouting : TierListContract.Routing {
    /**
     * The host is set in attach and cleared in detach; in between, getRelatedContext returns its
     * context.
     */
    private var host: ViewHost? = null

    override fun attach(view: ViewHost) {
        host = view
    }

    override fun detach(retainInstance: Boolean) {
        host = null
    }

    override fun getRelatedContext(): Context? = host?.getHostContext()

    override fun isContextAttached() = getRelatedContext() != null

    override fun goToDetails(dataId: Int) {
        // Nothing opens when no host is attached.
        val context = getRelatedContext() ?: return
        context.startActivity(Intent(context, TierDetailsActivity::class.java).putExtra(TierDetailsActivity.TIER_ID, dataId))
    }
}

/**
 * Binds the given list as it is; a new list needs a new adapter.
 */
class TierListAdapter(
    private val items: List<TiersListModel>,
    private val clickListener: TierListClickListener,
) : RecyclerView.Adapter<TierListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.tier_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.itemView) {
        /**
         * The icon value is used as a drawable resource id.
         */
        findViewById<ImageView>(R.id.tier_icon).setImageResource(items[position].icon)
        findViewById<TextView>(R.id.tier_name).text = items[position].name
        /**
         * The position is read when the click happens, not at bind time, so it reflects later
         * moves. It can be RecyclerView.NO_POSITION (-1) while the item is being removed.
         */
        setOnClickListener { clickListener.onTierItemClicked(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
