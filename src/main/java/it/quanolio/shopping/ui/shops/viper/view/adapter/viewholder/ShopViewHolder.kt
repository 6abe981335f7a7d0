/*
 * Binds one shop into a list row: its logo (shown or hidden), its title, and a follow or followed
 * indicator. The follow state is read from the injected subscriptions manager, not from the shop
 * itself. Taps on the follow overlay and on the whole row are sent as shop events into the owning
 * adapter's event stream. For that to work, the adapter passed in must be a CategoryAdapter.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>>
) : FlexibleViewHolder(view, adapter), KoinComponent {

    /**
     * Each view is looked up on first access and then cached for the holder's lifetime, so
     * rebinding a recycled row does not repeat findViewById.
     */
    private val name by lazy { itemView.findViewById<TextView>(R.id.tv_shop_title) }
    private val logo by lazy { itemView.findViewById<ImageView>(R.id.iv_shop_logo) }
    private val checkMark by lazy { itemView.findViewById<ImageView>(R.id.iv_shop_check_mark) }
    private val shopFollow by lazy { itemView.findViewById<TextView>(R.id.tv_shop_follow) }
    private val followButtonOverlay by lazy { itemView.findViewById<View>(R.id.follow_button_click_overlay) }

    /**
     * Koin resolves this the first time it is used, through the KoinComponent interface.
     */
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    /**
     * Runs on every reuse of the holder. Both listeners are replaced each time so they capture the
     * current shop; a recycled row would otherwise report the shop it showed before.
     */
    fun bind(shop: Shop, visible: Boolean) {
        setLogo(shop.logo, visible)
        setName(shop.name)
        updateFollowButton(shop)
        // The cast is checked only when the user taps. With any adapter other than
        // CategoryAdapter, the tap throws ClassCastException.
        followButtonOverlay.setOnClickListener { (mAdapter as CategoryAdapter)
                .getAdapterEvents().onNext(ShopEvent.UpdateShopFollowStateEvent(shop)) }
        itemView.setOnClickListener { (mAdapter as CategoryAdapter)
                .getAdapterEvents().onNext(ShopEvent.ShopClickUiEvent(shop)) }
    }

    /**
     * When the row is not visible, GONE removes the logo from the layout and no image load starts.
     * When it is visible, a plain white drawable is used as the placeholder.
     */
    private fun setLogo(media: Media?, visible: Boolean) {
        if (visible) {
            logo.visibility = View.VISIBLE
            ImageHelper.loadImageWithCustomPlaceholder(media, ColorDrawable(Color.WHITE), logo)
        } else {
            logo.visibility = View.GONE
        }
    }

    /**
     * The same resolved colour sets the label text and tints the check mark, so the two always
     * match.
     */
    private fun setupShopView(colorRes: Int, textRes: Int, drawableRes: Int) {
        val shopFollowColor: Int = ContextCompat.getColor(itemView.context, colorRes)
        shopFollow.apply {
            text = context.resources.getString(textRes)
            setTextColor(shopFollowColor)
        }
        checkMark.apply {
            setImageDrawable(context.getDrawable(drawableRes))
            setColorFilter(shopFollowColor)
        }
    }

    /**
     * The state is read once, at bind time. The row does not change by itself after a follow
     * toggle; it changes only when it is bound again.
     */
    private fun updateFollowButton(shop: Shop) {
        if (subscriptionsManager.isFollowed(shop.id)) {
            setupSubscribedShopView()
        } else {
            setupUnsubscribedShopView()
        }
    }

    private fun setName(text: String?) {
        name.text = text
    }

    private fun setupSubscribedShopView() {
        setupShopView(R.color.medium, R.string.followed, R.drawable.checkmark)
    }

    private fun setupUnsubscribedShopView() {
        setupShopView(R.color.action, R.string.follow, R.drawable.plus_sign)
    }
}
