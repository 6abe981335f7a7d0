/*
 * Holds the views of a post list row, each looked up by id on first access through
 * KotlinEpoxyHolder's bind. The loading view is private, so callers can only switch it with
 * showLoading and hideLoading.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/**
 * Reading any of these before Epoxy has given the holder its view throws.
 */
class PostsListItemViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val expires by bind<TextView>(R.id.expiration)
    val shopName by bind<TextView>(R.id.shopName)
    val label by bind<TextView>(R.id.label)
    val pricePrimary by bind<TextView>(R.id.pricePrimary)
    val priceSecondary by bind<TextView>(R.id.priceSecondary)
    private val loading by bind<View>(R.id.loading)

    fun showLoading() = loading.show()

    fun hideLoading() = loading.gone()
}
