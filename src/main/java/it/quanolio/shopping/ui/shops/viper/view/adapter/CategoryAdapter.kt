package it.quanolio.shopping.ui.shops.viper.view.adapter

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableItem
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder.ShopViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** A list of shops, or of categories that expand to their shops; its rows' clicks go to getAdapterEvents. */
class CategoryAdapter : FlexibleAdapter<IFlexible<*>>(mutableListOf()) {
    private val events: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()

    fun getAdapterEvents(): Subject<UiEvent> = events
}

/** A shop's row; showLogo is false under a category. Items are equal only to themselves (a shop can be in two categories). */
class ShopItem(private val shop: Shop, private val showLogo: Boolean) : AbstractFlexibleItem<ShopViewHolder>() {
    override fun equals(other: Any?) = this === other
    override fun hashCode() = System.identityHashCode(this)
    override fun getLayoutRes() = R.layout.item_shop
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShopViewHolder(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShopViewHolder, position: Int, payloads: MutableList<Any>) =
        holder.bind(shop, showLogo)
}

/** A category's row, over its active shops from A to Z. */
class CategoryItem(private val category: ShopCategory) : AbstractExpandableItem<CategoryViewHolder, ShopItem>() {
    init {
        setSubItems(category.activeShops.sortedBy { it.name.lowercase() }.map { ShopItem(it, false) })
    }

    override fun equals(other: Any?) = this === other
    override fun hashCode() = System.identityHashCode(this)
    override fun getLayoutRes() = R.layout.item_shop_category
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = CategoryViewHolder(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: CategoryViewHolder, position: Int, payloads: MutableList<Any>) =
        holder.bind(category)
}

/** A click on the row opens or closes the category; on its follow text, follows all its shops (or, when all are followed, none). */
class CategoryViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter), KoinComponent {
    private val subscriptionsManager: IShopSubscriptionsManager by inject()
    private val arrow = view.findViewById<View>(R.id.iv_category_arrow)

    fun bind(category: ShopCategory) {
        val events = (mAdapter as CategoryAdapter).getAdapterEvents()
        val followed = category.activeShops.count { subscriptionsManager.isFollowed(it.id) }
        itemView.findViewById<TextView>(R.id.tv_category_title).text = category.name
        itemView.findViewById<TextView>(R.id.tv_category_follow).apply {
            setText(if (followed == category.activeShops.size) R.string.followed else R.string.follow_all)
            setOnClickListener { events.onNext(ShopEvent.UpdateCategoryFollowStateEvent(category, followed)) }
        }
        showArrow()
        itemView.setOnClickListener {
            toggleExpansion()
            showArrow()
            events.onNext(ShopEvent.ExpandCategoryEvent(category, mAdapter.isExpanded(flexibleAdapterPosition)))
        }
    }

    private fun showArrow() {
        arrow.rotation = if (mAdapter.isExpanded(flexibleAdapterPosition)) 180f else 0f
    }
}
