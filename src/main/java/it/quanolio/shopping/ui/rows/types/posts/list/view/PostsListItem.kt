/*
 * Epoxy model for a post row that has a loading state. If showLoading is true, the holder only
 * shows its loading state and no post data is bound. Otherwise it hides loading and binds the
 * name, expiration, thumbnail, author, label and prices, and makes a container click run
 * clickAction. Unbind removes the listener and resets the image to a plain color.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass
abstract class PostsListItem : EpoxyModelWithHolder<PostsListItemViewHolder>() {

    @EpoxyAttribute
    var item: RowItem.Post? = null

    @EpoxyAttribute
    var showLoading = true

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    private fun TextView.setBigPrice() {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }

    private fun TextView.setSmallPrice() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    override fun bind(holder: PostsListItemViewHolder) {

        // showLoading defaults to true, so it must be set to false before any post content
        // appears.
        if (showLoading) {
            holder.showLoading()
        } else {
            holder.hideLoading()

            StringUtil.ifNotBlank(item?.name) { holder.title.text = it }
            holder.expires.setTextAndShowIfNotBlank(item?.expires)

            // Passes -1 for the size when the thumbnail or its dimensions are missing.
            holder.image.loadImage(item?.thumbnail?.urls?.mobile, item?.thumbnail?.width ?: -1, item?.thumbnail?.height ?: -1)
            // The author is set directly, so a null author shows empty text instead of keeping the
            // old value.
            holder.shopName.text = item?.author

            holder.label.setTextAndShowIfNotBlank(item?.label)

            holder.pricePrimary.setTextAndShowIfNotBlank(item?.pricingPrimary)
            holder.priceSecondary.setTextAndShowIfNotBlank(item?.pricingSecondary)
            holder.priceSecondary.paintFlags = (holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

            // A present primary price is shown at 18sp and the struck-through secondary at 14sp.
            // Without a primary price, the secondary alone is made large.
            if (!item?.pricingPrimary.isNullOrBlank()) {
                holder.pricePrimary.setBigPrice()
                holder.priceSecondary.setSmallPrice()
            } else {
                holder.priceSecondary.setBigPrice()
            }

            // The lambda calls clickAction only when the container is tapped, and unbind clears it
            // again.
            holder.container.setOnClickListener { clickAction() }
        }

    }

    override fun unbind(holder: PostsListItemViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }

}
