/*
 * Epoxy model that shows one RowItem.Post in an ExtraPostsListViewHolder: thumbnail, name,
 * expiration, label, two prices and a click that runs onPostClicked. A full bind runs every bind
 * helper in turn. When Epoxy rebinds over another ExtraPostsListItem, all helpers run except the
 * image load, which is skipped if the thumbnail is equal. Unbind removes the click listener and
 * puts a plain color back in the image view, so a recycled view doesn't keep the last post's
 * handler or picture.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass
abstract class ExtraPostsListItem : EpoxyModelWithHolder<ExtraPostsListViewHolder>() {

    @EpoxyAttribute
    var extraShop: RowItem.ExtraShops? = null

    @EpoxyAttribute
    var item: RowItem.Post? = null

    @EpoxyAttribute
    var showLoading = true

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    @EpoxyAttribute
    var onPostClicked: () -> Unit = {}

    private fun bindPrices(holder: ExtraPostsListViewHolder) {
        holder.pricePrimary.setTextAndShowIfNotBlank(item?.pricingPrimary)
        holder.priceSecondary.setTextAndShowIfNotBlank(item?.pricingSecondary)
        // The strike-through flag is OR-ed into the existing flags, so the secondary price is
        // always struck through, and doing it again on a rebind changes nothing.
        holder.priceSecondary.paintFlags = (holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

        // With a primary price, it is shown large and the secondary price small. Example: primary
        // "10", secondary "15" gives 18sp medium for "10" and 14sp struck-through for "15".
        // Without a primary price, only the secondary is styled, at the large size.
        if (!item?.pricingPrimary.isNullOrBlank()) {
            holder.pricePrimary.setBigPrice()
            holder.priceSecondary.setSmallPrice()
        } else {
            holder.priceSecondary.setBigPrice()
        }
    }

    private fun loadImage(holder: ExtraPostsListViewHolder) {
        // Passes -1 for width and height when the thumbnail or its size is missing.
        holder.image.loadImage(item?.thumbnail?.urls?.mobile, item?.thumbnail?.width ?: -1, item?.thumbnail?.height ?: -1)
    }

    private fun TextView.setBigPrice() {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }

    private fun TextView.setSmallPrice() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    override fun unbind(holder: ExtraPostsListViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        // Shows the light color resource until the next bind loads a new image.
        holder.image.setImageResource(R.color.light)
    }

    /**
     * The full bind (first bind or a different model type) runs every helper, including the image
     * load.
     */
    override fun bind(holder: ExtraPostsListViewHolder) {
        loadImage(holder)
        bindName(holder)
        bindExpiration(holder)
        bindLabel(holder)
        bindPrices(holder)
        bindClick(holder)
    }

    /**
     * When rebinding over another ExtraPostsListItem, the image is loaded only if the thumbnail
     * changed; text, prices and the click are always rebound.
     */
    override fun bind(holder: ExtraPostsListViewHolder, previouslyBoundModel: EpoxyModel<*>) {
        if (previouslyBoundModel is ExtraPostsListItem) {
            // Thumbnails are compared with equals, so an equal thumbnail skips only the image
            // load; all other fields are still rebound.
            if (previouslyBoundModel.item?.thumbnail != item?.thumbnail) loadImage(holder)
            bindName(holder)
            bindExpiration(holder)
            bindLabel(holder)
            bindPrices(holder)
            bindClick(holder)
        } else {
            // For any other previous model type, Epoxy's default is used, which ends in the full
            // bind above.
            super.bind(holder, previouslyBoundModel)
        }
    }

    private fun bindClick(holder: ExtraPostsListViewHolder) {
        holder.container.setOnClickListener { onPostClicked() }
    }

    private fun bindExpiration(holder: ExtraPostsListViewHolder) {
        // The text is written only when expiration is non-blank, and the view's visibility is not
        // changed here.
        StringUtil.ifNotBlank(item?.expires) { holder.expires.text = it }
    }

    private fun bindLabel(holder: ExtraPostsListViewHolder) {
        holder.label.setTextAndShowIfNotBlank(item?.label)
    }

    private fun bindName(holder: ExtraPostsListViewHolder) {
        StringUtil.ifNotBlank(item?.name) { holder.title.text = it }
    }
}
