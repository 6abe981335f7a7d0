/*
 * Draws the content rows with Epoxy. showRows stores the rows and the points flag, then asks for a
 * rebuild. buildList then emits a title and a carousel for each row, using placeholder cards while
 * a row is still loading. createItemView picks a card for each item. Loaded cards report clicks to
 * uiEvents, and every card except the extra-shops entry reports binding and visibility changes to
 * viewHolderEvents. The extra-shops entry opens its row's shops directly. The location and screen
 * come from arguments written by newInstance.
 */
package it.quanolio.shopping.ui.rows

import android.content.Intent
import android.os.Bundle
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.ModelCollector
import com.airbnb.epoxy.OnModelBoundListener
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.competitions.list.view.competitionsListItem
import it.quanolio.shopping.ui.rows.types.films.filmsRowListItem
import it.quanolio.shopping.ui.rows.types.posts.midSectionItem
import it.quanolio.shopping.ui.rows.types.posts.postsRowListItem
import it.quanolio.shopping.ui.rows.view_holder.ListRowTitleItem_
import it.quanolio.shopping.ui.rows.types.games.list.GameListActivity
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/** Where a list of content rows is shown. */
enum class RowsLocation { HOME }

/**
 * The content rows of a location: each row's title, then its items in a carousel. Rewards,
 * activities and games have no card of their own and show on the competitions' card; extra shops
 * show their title.
 */
class RowsFragment : EpoxyListFragment<RowsContract.View, RowItem>(), RowsContract.View {

    /**
     * Both getters throw when the arguments are missing, lack the key or hold a name that is not
     * in the enum. newInstance writes both keys.
     */
    val location: RowsLocation get() = RowsLocation.valueOf(requireArguments().getString(LOCATION)!!)
    override val screen: ScreenEnum get() = ScreenEnum.valueOf(requireArguments().getString(SCREEN)!!)

    override val layoutId get() = R.layout.fragment_rows
    override val epoxyRecyclerViewRes get() = R.id.rowsList

    /**
     * Kept so that buildList can run again from them on any rebuild.
     */
    private var rows: List<Loadable<Row>> = emptyList()
    private var showPoints = false

    override fun createPresenter() = RowsPresenter()

    override fun showRows(rows: List<Loadable<Row>>, showPoints: Boolean) {
        this.rows = rows
        this.showPoints = showPoints
        requestModelBuild()
    }

    override fun ModelCollector.buildList() = rows.forEachIndexed { index, row ->
        val data = (row as? Loadable.Data)?.data
        // A loaded row wraps each of its items as data, and a row still loading gets three
        // placeholders. A loaded row with no items gives an empty list and is skipped entirely,
        // title included.
        val items: List<Loadable<RowItem>> = data?.items?.map { Loadable.Data(it) } ?: List(PLACEHOLDER_ITEMS) { Loadable.LoadingObject() }
        if (items.isEmpty()) return@forEachIndexed
        // For a loading row data is null, so the title is null and there is no see-all. seeAll is
        // on only when the row holds at least one game, and its click opens the game list.
        add(ListRowTitleItem_().id("title $index").title(data?.title).seeAll(data?.items.orEmpty().any { it is RowItem.Game })
            .clickAction { startActivity(Intent(requireContext(), GameListActivity::class.java)) })
        rowCarouselBuilder {
            id("row $index")
            items.forEachIndexed { itemIndex, item -> createItemView(itemIndex, item) }
        }
    }

    override fun ModelCollector.createItemView(index: Int, item: Loadable<RowItem>) {
        val id = "item $index"
        // Any item that is not loaded data becomes a loading posts card, with no click action.
        when (val data = (item as? Loadable.Data)?.data) {
            null -> postsRowListItem {
                id(id).item(Loadable.LoadingObject()).enableLoadingStates(true)
                    .onBind(bound(item)).onVisibilityStateChanged(visibility(item))
            }
            is RowItem.Post -> postsRowListItem {
                id(id).item(Loadable.Data(data)).imageRatio(CARD_RATIO).showPrice(true)
                    .clickAction(clicked(item)).onBind(bound(item)).onVisibilityStateChanged(visibility(item))
            }
            is RowItem.Film -> filmsRowListItem {
                id(id).item(Loadable.Data(data)).imageRatio(POSTER_RATIO)
                    .clickAction(clicked(item)).onBind(bound(item)).onVisibilityStateChanged(visibility(item))
            }
            is RowItem.ExtraShops -> midSectionItem { id(id).title(data.title).clickAction { openRowShops(data) } }
            else -> data.asCompetitionCard().let { card ->
                competitionsListItem {
                    // Points show only when they are enabled and the card costs more than 0. An
                    // activity always converts with cost 0, so its card never shows points.
                    id(id).item(Loadable.Data(card)).showPoints(showPoints && card.cost > 0)
                        .clickAction(clicked(item)).onBind(bound(item)).onVisibilityStateChanged(visibility(item))
                }
            }
        }
    }

    /** Follow more shops, with the shops of the row that holds the extra-shops item. */
    private fun openRowShops(item: RowItem.ExtraShops) {
        // Finds the first loaded row whose items contain an item equal to this one. If none does,
        // first throws NoSuchElementException.
        val row = rows.mapNotNull { (it as? Loadable.Data)?.data }.first { item in it.items }
        // The row type is passed as the lowercased enum name.
        startActivity(FollowMoreShopsActivity.newIntent(requireContext(), row.id, row.title, RowType.EXTRA_SHOPS.name.lowercase()))
    }

    private fun clicked(item: Loadable<RowItem>): () -> Unit = { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }

    /**
     * Each event carries the holder's hashCode together with the item that was bound, so bind and
     * visibility events for the same holder can be matched.
     */
    private fun <M : EpoxyModel<*>, H : Any> bound(item: Loadable<RowItem>) =
        OnModelBoundListener<M, H> { _, holder, _ -> viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(holder.hashCode(), item)) }

    private fun <M : EpoxyModel<H>, H : Any> visibility(item: Loadable<RowItem>) =
        OnModelVisibilityStateChangedListener<M, H> { _, holder, state ->
            viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(holder.hashCode(), item, state))
        }

    companion object {
        private const val LOCATION = "location"
        private const val SCREEN = "screen"
        private const val PLACEHOLDER_ITEMS = 3
        /**
         * Card images use a 4:3 ratio, wider than tall, and film posters use 2:3, taller than
         * wide.
         */
        private const val CARD_RATIO = 4f / 3f
        private const val POSTER_RATIO = 2f / 3f

        /**
         * Stores both enums by name, the form that the location and screen getters read back with
         * valueOf.
         */
        fun newInstance(location: RowsLocation, screen: ScreenEnum) = RowsFragment().apply {
            arguments = Bundle().apply {
                putString(LOCATION, location.name)
                putString(SCREEN, screen.name)
            }
        }
    }
}

/** A reward, activity or game as the competition card that shows it, in the rows and in the game list. */
fun RowItem.asCompetitionCard() = when (this) {
    is RowItem.Reward -> RowItem.Competition(id, title, description, cost, thumbnail)
    is RowItem.Activity -> RowItem.Competition(id, title, description, 0, thumbnail)
    is RowItem.Game -> RowItem.Competition(id, title, description, cost ?: 0, thumbnail)
    else -> this as RowItem.Competition
}
