/*
 * A holder for a row title and a see-all text, and a model that binds them.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

class ListItemTitleViewHolder : KotlinEpoxyHolder() {
    val title by bind<TextView>(R.id.title)
    val seeAll by bind<TextView>(R.id.seeAll)
}

/** A row's title, with a "see all" link when seeAll is set. */
@EpoxyModelClass(layout = R.layout.list_row_title_item_view_holder)
abstract class ListRowTitleItem : EpoxyModelWithHolder<ListItemTitleViewHolder>() {
    @EpoxyAttribute
    var title: String? = null

    /**
     * Controls only whether see-all is visible; the click listener is set either way.
     */
    @EpoxyAttribute
    var seeAll: Boolean = false

    @EpoxyAttribute
    var clickAction: (() -> Unit)? = null

    override fun bind(holder: ListItemTitleViewHolder) {
        holder.title.setTextAndShowIfNotBlank(title)
        holder.seeAll.isVisible = seeAll
        // Set even while see-all is hidden. clickAction is read at tap time, and with none set a
        // tap does nothing.
        holder.seeAll.setOnClickListener { clickAction?.invoke() }
    }
}
