/*
 * Renders each loadable game as an Epoxy list item in the shared list fragment, with the layout
 * and view ids plugged into the base class. Clicks go to uiEvents as ItemClicked, while bind and
 * visibility changes go to viewHolderEvents tagged with the holder's hash code. The presenter that
 * consumes these streams is created here.
 */
package it.quanolio.shopping.ui.rows.types.games.list

import com.airbnb.epoxy.ModelCollector
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem.Game
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.games.list.GameListContract.View
import it.quanolio.shopping.ui.rows.types.games.list.view.GamesListItem_

class GameListFragment : EpoxyListFragment<View, Game>(), View {
    override val layoutId get() = R.layout.fragment_list_with_appbar
    override val topBarRes get() = R.id.topBar
    override val epoxyRecyclerViewRes get() = R.id.epoxyRv

    /**
     * The model id comes from the list position, so "game id 3" always names the fourth row
     * whatever game it holds.
     */
    override fun ModelCollector.createItemView(index: Int, item: Loadable<Game>) {
        add(
            GamesListItem_()
                .id("game id $index")
                .item(item)
                .clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
                .onVisibilityStateChanged { _, holder, visibilityState ->
                    viewHolderEvents.onNext(
                        EpoxyViewHolderEvent.VisibilityChanged(
                            holder.hashCode(),
                            item,
                            visibilityState
                        )
                    )
                }
                .onBind { _, holder, _ -> viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(holder.hashCode(), item)) }
        )
    }


    /**
     * Each call creates a new presenter instance.
     */
    override fun createPresenter() = GameListPresenter()
}
