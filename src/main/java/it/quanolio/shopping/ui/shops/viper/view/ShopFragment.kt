/*
 * Shows the shops tab: a list of shops or of expandable categories, a search entry, an expand-all
 * arrow, a loader and alert dialogs. Every user action, whether from rows, the search bar, the
 * arrow or dialog buttons, is pushed as a ShopEvent onto the adapter's event subject, which also
 * serves as the view's uiEvents. The presenter answers through the View methods, which swap the
 * adapter's data, change expansion and show or hide the loader and arrow. onViewCreated wires the
 * list before sending LoadShops, and onDestroyView sends OnDestroyView before the view goes.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import eu.davidea.flexibleadapter.items.IFlexible
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.ShopPresenter
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryItem
import it.quanolio.shopping.ui.shops.viper.view.adapter.ShopItem
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/** The shops tab: a search bar, the expand-all arrow (for categories) and the list. */
class ShopFragment : ViperTrackingFragment<ShopContract.View>(), ShopContract.View {

    /**
     * Built once per fragment, so its data and event subject outlive any single view.
     */
    private val adapter = CategoryAdapter()
    /** The rows' events and the tab's own go the same way. */
    override val uiEvents get() = adapter.getAdapterEvents()
    /**
     * Lazy because requireContext() throws before the fragment is attached; a button click becomes
     * a DialogButtonClicked event on the same stream.
     */
    private val dialogs by lazy {
        AlertDialogDelegate(requireContext()) { type, button -> uiEvents.onNext(ShopEvent.DialogButtonClicked(button, type)) }
    }
    /**
     * Looked up on each access; requireView() throws when there is no view, so use it only while
     * the view exists.
     */
    private val expandAllButton get() = requireView().findViewById<View>(R.id.shops_expand_all)

    override fun getLayoutId() = R.layout.fragment_shops

    override fun getScreen() = ScreenEnum.SHOPS

    override fun createPresenter(): MvpPresenter<ShopContract.View> = ShopPresenter(ScreenEnum.SHOPS)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? CenteredTopBarOwner)?.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().setTitle(getString(R.string.tab_shops)).build(),
        )
        view.findViewById<RecyclerView>(R.id.shops_list).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.shops_search).setOnClickListener { uiEvents.onNext(ShopEvent.StartSearchEvent) }
        // The expansion state is read at click time, before the presenter acts on it.
        expandAllButton.setOnClickListener { uiEvents.onNext(ShopEvent.ToggleExpansionForList(hasExpandedItems())) }
        // A PublishSubject keeps nothing for late subscribers, so this reaches only those already
        // subscribed to uiEvents.
        uiEvents.onNext(ShopEvent.LoadShops)
    }

    /** Before the presenter goes with the view, so the follows are sent. */
    override fun onDestroyView() {
        uiEvents.onNext(ShopEvent.OnDestroyView)
        super.onDestroyView()
    }

    override fun showLoading() {
        // The safe calls make this and hideLoading no-ops once the view is gone.
        view?.findViewById<View>(R.id.shops_loading)?.isVisible = true
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.shops_loading)?.isVisible = false
    }

    /**
     * This and showShopList replace every row, switching between the category and flat-list modes.
     */
    override fun showShopCategories(categories: List<CategoryItem>) = adapter.updateDataSet(categories.toMutableList<IFlexible<*>>())

    /**
     * Flat-list shops show their logos, unlike shops nested under a category.
     */
    override fun showShopList(shops: List<Shop>) = adapter.updateDataSet(shops.mapTo(mutableListOf<IFlexible<*>>()) { ShopItem(it, true) })

    /**
     * Rebinding every row makes each CategoryViewHolder count its followed shops again.
     */
    override fun updateData() = adapter.notifyDataSetChanged()

    override fun expandAll() {
        adapter.expandAll()
    }

    override fun collapseAll() {
        adapter.collapseAll()
    }

    /**
     * True when any category is open, going by FlexibleAdapter's expandedPositions.
     */
    override fun hasExpandedItems() = adapter.expandedPositions.isNotEmpty()

    /**
     * At 180 degrees the arrow turns the same way that CategoryViewHolder turns an open category's
     * arrow.
     */
    override fun showExpandedArrow() = showArrow(180f)

    override fun showCollapsedArrow() = showArrow(0f)

    private fun showArrow(rotation: Float) {
        // Showing either arrow also undoes hideExpandAllButton.
        expandAllButton.isVisible = true
        expandAllButton.rotation = rotation
    }

    override fun hideExpandAllButton() {
        expandAllButton.isVisible = false
    }

    override fun updateAlertDialog(state: AlertDialogState) = dialogs.handleDialogsState(state)
}
