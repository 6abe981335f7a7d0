/*
 * A search screen that SearchPresenter drives through the view methods. User input goes into
 * serialized PublishSubjects: typed text, clear taps, result taps, follow taps, and resume and
 * pause as start and stop. The getters hand these subjects to the presenter. The presenter's
 * answers change a single mutable list: primary results go to the top, related ones are appended,
 * and clearing empties it, each followed by a full adapter refresh. ResultsAdapter draws that list
 * and asks the injected subscriptions manager whether each result is followed.
 */
package it.quanolio.shopping.ui.search

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import org.koin.android.ext.android.inject

/** Search, opened with the extra "primary_search_type" (a [SearchResultType] name; shops if none). */
class SearchActivity : BaseMvpActivity<SearchContract.View>(), SearchContract.View, BaseView {

    /**
     * PublishSubjects keep nothing, so an event sent before the presenter subscribes never reaches
     * it. toSerialized delivers onNext calls from several threads one at a time.
     */
    private val textChanges: Subject<String> = PublishSubject.create<String>().toSerialized()
    private val clearClicks: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    private val itemClicks: Subject<SearchListItem.Result> = PublishSubject.create<SearchListItem.Result>().toSerialized()
    private val actionClicks: Subject<SearchListItem.Result> = PublishSubject.create<SearchListItem.Result>().toSerialized()
    private val starts: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    private val stops: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    private val subscriptionsManager: IShopSubscriptionsManager by inject()
    /**
     * The one list the adapter reads. It changes only through showItems, so every change is
     * followed by a refresh.
     */
    private val items = mutableListOf<SearchListItem>()
    private val alertDialogs by lazy { AlertDialogDelegate(this) }
    private val progressDialog by lazy { ProgressDialogDelegate(this) }
    /**
     * These getters run findViewById on every access rather than caching the view.
     */
    private val field get() = findViewById<EditText>(R.id.search_field)
    private val info get() = findViewById<TextView>(R.id.search_info)
    private val list get() = findViewById<RecyclerView>(R.id.search_results)

    override fun createPresenter(): MvpPresenter<SearchContract.View> = SearchPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<View>(R.id.search_back).setOnClickListener { finish() }
        findViewById<View>(R.id.search_clear).setOnClickListener { clearClicks.onNext(Unit) }
        // Sends the whole current text after every edit, not just the characters that changed.
        field.doAfterTextChanged { textChanges.onNext(it.toString()) }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ResultsAdapter()
    }

    /** Once the presenter listens (it attaches after onStart), so these mark the screen shown and left. */
    override fun onResume() {
        super.onResume()
        starts.onNext(Unit)
    }

    override fun onPause() {
        // Stop is sent before the base class's pause work, the reverse of onResume, which sends
        // start after it.
        stops.onNext(Unit)
        super.onPause()
    }

    override fun getSearchTextChanged() = textChanges
    override fun getClearTextClicked() = clearClicks
    override fun getItemClicked() = itemClicks
    override fun getItemActionClicked() = actionClicks
    override fun getOnStartCalled() = starts
    override fun getOnStopCalled() = stops
    override fun getPrimarySearchType() = intent.getStringExtra("primary_search_type") ?: SearchResultType.shops.name
    override fun getScreen() = ScreenEnum.SEARCH

    override fun showClearTextButton() = showClearButton(true)

    override fun hideClearTextButton() = showClearButton(false)

    private fun showClearButton(show: Boolean) {
        findViewById<View>(R.id.search_clear).isVisible = show
    }

    /**
     * Setting empty text also fires the watcher from onCreate, so the presenter receives ""
     * through the text stream.
     */
    override fun clearSearchText() = field.setText("")

    override fun clearAllItems() = showItems { clear() }

    override fun showEmptyQueryInfo() = showInfo(getString(R.string.search_empty_query))

    /**
     * The query is formatted into the no-results string.
     */
    override fun showNoResultsInfo(query: String) = showInfo(getString(R.string.search_no_results, query))

    private fun showInfo(text: String) {
        info.text = text
        info.isVisible = true
    }

    override fun hideInfoTexts() {
        info.isVisible = false
    }

    override fun showLoading(show: Boolean) {
        findViewById<View>(R.id.search_loading).isVisible = show
    }

    /**
     * Primary results go in at index 0, ahead of whatever is listed: with related [C, D] shown,
     * primary [A, B] gives [A, B, C, D].
     */
    override fun displayPrimaryResponse(items: List<SearchListItem>) = showItems { addAll(0, items) }

    /**
     * Related results are appended after everything already listed.
     */
    override fun displayRelatedResponse(items: List<SearchListItem>) = showItems { addAll(items) }

    /**
     * Calls notifyDataSetChanged because the change lambda gives no positions, so every row is
     * drawn again.
     */
    private fun showItems(change: MutableList<SearchListItem>.() -> Unit) {
        items.change()
        list.adapter?.notifyDataSetChanged()
    }

    override fun updateAlertDialog(state: AlertDialogState) = alertDialogs.handleDialogsState(state)

    override fun updateProgressDialog(state: ProgressDialogState) = progressDialog.handleDialogsState(state)

    /** Headings, and matches in the shop row's layout; only shops have the follow button. */
    private inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        // View type 0 is a heading and 1 is a result. onCreateViewHolder uses the same numbers.
        override fun getItemViewType(position: Int) = if (items[position] is SearchListItem.Header) 0 else 1

        // Headings are plain TextViews built in code, padded 48, 32, 48 and 8 pixels (left, top,
        // right, bottom). Results inflate item_shop without attaching it, because RecyclerView
        // attaches rows itself.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            if (viewType == 0) TextView(parent.context).apply { setPadding(48, 32, 48, 8) }
            else LayoutInflater.from(parent.context).inflate(R.layout.item_shop, parent, false)
        ) {}

        // Binds by the item's class, not by the view type. The TextView cast holds because
        // getItemViewType gives headers type 0, and type 0 views are TextViews.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView) {
            when (val item = items[position]) {
                is SearchListItem.Header -> (this as TextView).setText(titleOf(item.type))
                is SearchListItem.Result -> {
                    // A white drawable stands in while the logo loads.
                    ImageHelper.loadImageWithCustomPlaceholder(item.image, ColorDrawable(Color.WHITE), findViewById(R.id.iv_shop_logo))
                    findViewById<TextView>(R.id.tv_shop_title).text = item.title
                    setOnClickListener { itemClicks.onNext(item) }
                    // Every result uses the shop layout, but only shops show its follow button.
                    // The follow text and icon below are still set for other types.
                    findViewById<View>(R.id.shop_follow_button).isVisible = item.type == SearchResultType.shops
                    // The follow state is read from the subscriptions manager on each bind, not
                    // kept in the item, so a rebind shows the manager's current answer.
                    val followed = subscriptionsManager.isFollowed(item.id)
                    val color = ContextCompat.getColor(context, if (followed) R.color.medium else R.color.action)
                    findViewById<TextView>(R.id.tv_shop_follow).apply { setText(if (followed) R.string.followed else R.string.follow); setTextColor(color) }
                    findViewById<ImageView>(R.id.iv_shop_check_mark).apply {
                        setImageResource(if (followed) R.drawable.checkmark else R.drawable.plus_sign)
                        setColorFilter(color)
                    }
                    // After the tap goes to the presenter, the row is rebound at its current
                    // adapter position, so its follow text, colour and icon are read again.
                    findViewById<View>(R.id.follow_button_click_overlay).setOnClickListener {
                        actionClicks.onNext(item)
                        notifyItemChanged(holder.bindingAdapterPosition)
                    }
                }
            }
        }

        // The when is exhaustive over the enum, so a new SearchResultType will not compile until
        // it is given a title here.
        private fun titleOf(type: SearchResultType) = when (type) {
            SearchResultType.shops -> R.string.tab_shops
            SearchResultType.posts -> R.string.search_posts
            SearchResultType.rewards -> R.string.tab_rewards
            SearchResultType.competitions -> R.string.search_competitions
            SearchResultType.games -> R.string.search_games
            SearchResultType.unknown -> R.string.search_other
        }
    }
}
