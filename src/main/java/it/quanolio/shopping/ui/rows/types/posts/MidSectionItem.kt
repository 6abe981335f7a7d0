/*
 * An Epoxy model that puts title in the layout's title view and makes tapping that text run
 * clickAction.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

/** A heading between a list's parts. */
@EpoxyModelClass(layout = R.layout.item_mid_section)
abstract class MidSectionItem : EpoxyModelWithHolder<MidSectionViewHolder>() {
    @EpoxyAttribute
    var title: String = ""

    /**
     * Defaults to doing nothing. MidSectionItem_'s equals and hashCode look only at the title.
     */
    @EpoxyAttribute
    @Suppress("EpoxyAttributeWithoutDoNotHash")
    var clickAction: () -> Unit = {}

    override fun bind(holder: MidSectionViewHolder) {
        holder.title.text = title
        holder.title.setOnClickListener { clickAction() }
    }
}
