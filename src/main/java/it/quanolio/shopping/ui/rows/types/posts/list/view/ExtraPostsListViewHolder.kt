/*
 * Holder for the extra post row that exposes its container, image, title, expiration, label and
 * two price views. Each is looked up by resource id through KotlinEpoxyHolder's bind delegate, and
 * the field expires maps to R.id.expiration.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class ExtraPostsListViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val expires by bind<TextView>(R.id.expiration)
    val pricePrimary by bind<TextView>(R.id.pricePrimary)
    val priceSecondary by bind<TextView>(R.id.priceSecondary)
    val label by bind<TextView>(R.id.label)
}
