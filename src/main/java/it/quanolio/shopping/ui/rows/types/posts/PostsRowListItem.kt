/*
 * Binds one post into a list-row holder for an Epoxy list. While the post is loading, the holder
 * shows its loading state, or, when enableLoadingStates is off, the container is made invisible.
 * Once data arrives, loading is hidden, the container is made visible, and the title, image,
 * label, author and optionally the prices are filled. The price section's final visibility and the
 * title's line limit are decided together after all fields are filled.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.RowListItemViewHolder
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass
abstract class PostsRowListItem : EpoxyModelWithHolder<RowListItemViewHolder>() {

  @EpoxyAttribute
  var enableLoadingStates = false

  @EpoxyAttribute
  var imageRatio = 0f

  @EpoxyAttribute
  var showPrice = false

  @EpoxyAttribute
  var item: Loadable<RowItem.Post> = Loadable.LoadingObject()

  @EpoxyAttribute
  @Suppress("EpoxyAttributeWithoutDoNotHash")
  var clickAction: () -> Unit = {}

  override fun bind(holder: RowListItemViewHolder) {
    item.apply {
      when (this) {
        is Loadable.LoadingObject -> {
          // View.INVISIBLE hides the row's content but keeps its layout space, unlike a gone view.
          if (enableLoadingStates) holder.showLoading()
          else holder.container.visibility = View.INVISIBLE
        }
        is Loadable.Data -> {
          holder.hideLoading()
          // Visibility is reset here because an earlier loading pass may have left the container
          // invisible.
          holder.container.visibility = View.VISIBLE
          data.apply {
            StringUtil.ifNotBlank(name) { holder.title.text = it }
            holder.image.loadImage(thumbnail.urls?.mobile, imageRatio)
            holder.label.setTextAndShowIfNotBlank(label)
            if (showPrice) {
              holder.pricesSection.show()
              holder.primaryPrice.setTextAndShowIfNotBlank(pricingPrimary)
              holder.secondaryPrice.setTextAndShowIfNotBlank(pricingSecondary)
            } else {
              holder.pricesSection.gone()
            }
            holder.subtitle.setTextAndShowIfNotBlank(author)
            // Without any price shown the title may use two lines.
            if (!showPrice || pricingPrimary.isBlank() && pricingSecondary.isBlank()) {
              // This can undo the show() above: with showPrice on but both prices blank, the
              // section is gone and the title gets two lines.
              holder.pricesSection.gone()
              holder.title.maxLines = 2
            } else {
              holder.pricesSection.show()
              holder.title.maxLines = 1
              // The strike-through is added only when the price section stays shown, OR'd into the
              // existing paint flags.
              holder.secondaryPrice.paintFlags =
                  holder.secondaryPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            holder.container.setOnClickListener { clickAction.invoke() }
          }
        }
      }
    }
  }

  override fun unbind(holder: RowListItemViewHolder) {
    super.unbind(holder)
    holder.unbind()
  }
}
