/*
 * Lists a home row's shops with follow buttons; newIntent opens it with the row's id, title and
 * type. Toolbar, menu and list clicks become FollowMoreShopsEvents on uiEvents for the presenter,
 * which drives loading, the title, the list, the shops and alert dialogs through the view methods.
 * OnCreate is sent from onPostCreate with the intent's values, and OnStop on every stop with the
 * row type and id.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.ShopItem

/** A home row's shops with their follow buttons; opened from the row with [newIntent]. */
class FollowMoreShopsActivity : BaseMvpActivity<FollowMoreShopsContract.View>(), FollowMoreShopsContract.View {

    /**
     * Events come from the toolbar, the adapter stream and dialog callbacks; toSerialized makes
     * emissions from several threads reach subscribers one at a time.
     */
    override val uiEvents: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()
    private val adapter = CategoryAdapter()
    /**
     * Lazy, so the delegate is built only when updateAlertDialog first runs; each button click
     * becomes a DialogButtonClicked event.
     */
    private val dialogs by lazy {
        AlertDialogDelegate(this) { _, button -> uiEvents.onNext(FollowMoreShopsEvents.DialogButtonClicked(button)) }
    }
    /**
     * Gives -1 when the extra is missing, just as rowType falls back to an empty string.
     */
    private val rowId get() = intent.getIntExtra(ROW_ID, -1)
    private val rowType get() = intent.getStringExtra(ROW_TYPE).orEmpty()
    /**
     * Looked up on each use, so it must not be read before setContentView.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.follow_more_shops_toolbar)

    override fun createPresenter(): MvpPresenter<FollowMoreShopsContract.View> = FollowMoreShopsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_more_shops)
        toolbar.setNavigationIcon(R.drawable.close_cross)
        toolbar.setNavigationOnClickListener { uiEvents.onNext(FollowMoreShopsEvents.CloseClicked) }
        // The search item always shows in the bar, and returning true marks the click as handled.
        toolbar.menu.add(R.string.search).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener {
            uiEvents.onNext(FollowMoreShopsEvents.SearchClicked)
            true
        }
        // The shop rows' clicks, as this screen's events
        adapter.getAdapterEvents().subscribe { event ->
            when (event) {
                is ShopEvent.UpdateShopFollowStateEvent -> uiEvents.onNext(FollowMoreShopsEvents.ShopFollowClicked(event.shop))
                is ShopEvent.ShopClickUiEvent -> uiEvents.onNext(FollowMoreShopsEvents.ShopClicked(event.shop))
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sent from onPostCreate, after onCreate and onStart have run, so the layout is already
        // set when the presenter reacts.
        uiEvents.onNext(FollowMoreShopsEvents.OnCreate(rowId, intent.getStringExtra(ROW_TITLE).orEmpty(), rowType))
    }

    override fun onStop() {
        // Sent before super.onStop, on every stop, not only when the screen finishes.
        uiEvents.onNext(FollowMoreShopsEvents.OnStop(rowType, rowId))
        super.onStop()
    }

    override fun showLoading() {
        findViewById<View>(R.id.follow_more_shops_loading).isVisible = true
    }

    override fun hideLoading() {
        findViewById<View>(R.id.follow_more_shops_loading).isVisible = false
    }

    override fun configToolbarWithTitle(title: String) {
        toolbar.title = title
    }

    /**
     * The list's content description is the title passed in, which accessibility services read.
     */
    override fun setupList(title: String) {
        findViewById<RecyclerView>(R.id.follow_more_shops_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
            it.contentDescription = title
        }
    }

    /**
     * Each shop becomes a ShopItem with true as its second argument, and the new list replaces the
     * adapter's whole data set.
     */
    override fun showShops(shops: List<Shop>) = adapter.updateDataSet(shops.mapTo(mutableListOf<IFlexible<*>>()) { ShopItem(it, true) })

    override fun updateAlertDialog(state: AlertDialogState) = dialogs.handleDialogsState(state)

    companion object {
        private const val ROW_ID = "row_id"
        private const val ROW_TITLE = "row_title"
        private const val ROW_TYPE = "row_type"

        fun newIntent(context: Context, rowId: Int, rowTitle: String, rowType: String): Intent =
            Intent(context, FollowMoreShopsActivity::class.java)
                .putExtra(ROW_ID, rowId)
                .putExtra(ROW_TITLE, rowTitle)
                .putExtra(ROW_TYPE, rowType)
    }
}
