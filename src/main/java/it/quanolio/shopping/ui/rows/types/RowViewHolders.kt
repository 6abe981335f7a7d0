package it.quanolio.shopping.ui.rows.types

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/** An item card; each layout holds the views its model binds. */
class RowSingleViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val subtitle1 by bind<TextView>(R.id.subtitle1)
    val subtitle2 by bind<TextView>(R.id.subtitle2)
    val label by bind<TextView>(R.id.label)
    val pricePrimary by bind<TextView>(R.id.pricePrimary)
    val priceSecondary by bind<TextView>(R.id.priceSecondary)
    val cost by bind<TextView>(R.id.cost)

    /** Drops the click and the image, so a reused view shows nothing of the earlier item. */
    fun unbind() {
        container.setOnClickListener(null)
        image.setImageResource(R.color.light)
    }
}

/** An item of a row's carousel, with a loading cover. */
class RowListItemViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val subtitle by bind<TextView>(R.id.subtitle)
    val label by bind<TextView>(R.id.label)
    val pricesSection by bind<View>(R.id.pricesSection)
    val primaryPrice by bind<TextView>(R.id.pricePrimary)
    val secondaryPrice by bind<TextView>(R.id.priceSecondary)
    private val loading by bind<View>(R.id.loading)

    fun showLoading() {
        container.visibility = View.VISIBLE
        loading.show()
    }

    fun hideLoading() = loading.gone()

    fun unbind() {
        container.setOnClickListener(null)
        image.setImageResource(R.color.light)
    }
}
