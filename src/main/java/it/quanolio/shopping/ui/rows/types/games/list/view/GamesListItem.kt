package it.quanolio.shopping.ui.rows.types.games.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * Binds one game row; a LoadingObject item binds nothing, so only Data fills the views.
 */
@EpoxyModelClass(layout = R.layout.item_competitions_list_item)
abstract class GamesListItem : EpoxyModelWithHolder<RowSingleViewHolder>() {

    @EpoxyAttribute
    var showPoints: Boolean = false

    @EpoxyAttribute
    var item: Loadable<RowItem.Game> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: RowSingleViewHolder) {
        when (val data = item) {
            is Loadable.Data -> {
                holder.image.loadImage(
                    data.data.thumbnail.urls?.mobile,
                    data.data.thumbnail.width,
                    data.data.thumbnail.height
                )
                holder.title.setTextAndShowIfNotBlank(data.data.title)
                holder.subtitle1.setTextAndShowIfNotBlank(data.data.description)
                // Cost is written only when showPoints is true and the game has one, as the number followed by
                // Plural.points for that same count, e.g. cost 5 gives "5 " plus the word for 5.
                if (showPoints) data.data.cost?.let {
                    holder.cost.setTextAndShowIfNotBlank("$it ${Plural.points(PluralType.Counted(it))}")
                }
                holder.container.setOnClickListener { clickAction() }
            }
            is Loadable.LoadingObject -> {
            }
        }
    }

    /**
     * Epoxy's own unbind runs first, then the holder resets its views before reuse.
     */
    override fun unbind(holder: RowSingleViewHolder) {
        super.unbind(holder)
        holder.unbind()
    }
}
