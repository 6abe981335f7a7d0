/*
 * Binds one post into a single-row holder for an Epoxy list. A loaded post fills the title, the
 * image scaled by imageRatio, the expiry and the label. When showPoints is set, it also fills both
 * prices, strikes through the secondary one and shows the author. A post that is still loading
 * leaves the holder unchanged. The price sizing helpers are called only from bind, and unbind runs
 * the base cleanup before the holder's own.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass
abstract class PostRowSingleItem : EpoxyModelWithHolder<RowSingleViewHolder>() {

  @EpoxyAttribute
  var imageRatio = 0f

  @EpoxyAttribute
  var showPoints = false

  @EpoxyAttribute
  var item: Loadable<RowItem.Post> = Loadable.LoadingObject()

  @EpoxyAttribute
  @Suppress("EpoxyAttributeWithoutDoNotHash")
  var clickAction: () -> Unit = {}

  private fun setBigPrice(view: TextView) {
    view.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
  }

  private fun setSmallPrice(view: TextView) {
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    view.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
  }

  override fun bind(holder: RowSingleViewHolder) {
    val post = item
    when (post) {
      is Loadable.LoadingObject -> Unit
      is Loadable.Data -> {
        val rowPost = post.data
        holder.title.setTextAndShowIfNotBlank(rowPost.name)
        holder.image.loadImage(rowPost.thumbnail.urls?.mobile, imageRatio)
        holder.subtitle1.setTextAndShowIfNotBlank(rowPost.expires)
        holder.label.setTextAndShowIfNotBlank(rowPost.label)
        if (showPoints) {
          holder.pricePrimary.setTextAndShowIfNotBlank(rowPost.pricingPrimary)
          holder.priceSecondary.setTextAndShowIfNotBlank(rowPost.pricingSecondary)
          // The flag is OR'd into the existing paint flags, so any other flags already set on the
          // view stay set.
          holder.priceSecondary.paintFlags =
              holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
          holder.subtitle2.setTextAndShowIfNotBlank(rowPost.author)
          // Without a primary price the secondary one is shown large.
          if (rowPost.pricingPrimary.isNotBlank()) {
            setBigPrice(holder.pricePrimary)
            setSmallPrice(holder.priceSecondary)
          } else {
            // Only the secondary view is resized here; the primary view keeps whatever size and
            // typeface it already had.
            setBigPrice(holder.priceSecondary)
          }
        }
        // The click listener is attached only for loaded data, so a loading item gets no listener
        // from this model.
        holder.container.setOnClickListener { clickAction.invoke() }
      }
    }
  }

  override fun unbind(holder: RowSingleViewHolder) {
    super.unbind(holder)
    holder.unbind()
  }
}
