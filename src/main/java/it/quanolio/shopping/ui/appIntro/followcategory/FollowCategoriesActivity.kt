/*
 * Builds a tick box for each category the presenter hands it. Clicks, box changes, dialog buttons
 * and lifecycle steps become FollowCategoriesEvent values on a single stream. The presenter from
 * createPresenter listens to uiEvents and drives loading, the list and the dialog back through the
 * View methods.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.ui.common.event.UiEvent

/** The onboarding's first-use screen (and the one after sign-up): a tick box for each category. */
class FollowCategoriesActivity : BaseMvpActivity<FollowCategoriesContract.View>(), FollowCategoriesContract.View {

    /**
     * toSerialized makes emissions from different threads reach subscribers one at a time. A
     * PublishSubject replays nothing, so an event sent before the presenter subscribes is lost.
     */
    override val uiEvents: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()
    private val dialogs by lazy {
        AlertDialogDelegate(this) { _, button -> uiEvents.onNext(FollowCategoriesEvent.DialogButtonClicked(button)) }
    }

    override fun createPresenter(): MvpPresenter<FollowCategoriesContract.View> = FollowCategoriesPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_categories)
        findViewById<View>(R.id.follow_categories_continue).setOnClickListener { uiEvents.onNext(FollowCategoriesEvent.ContinueClicked) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sent after super.onPostCreate rather than in onCreate. Because the subject does not
        // replay, the presenter must already be listening for the category load to start.
        uiEvents.onNext(FollowCategoriesEvent.OnCreate)
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(FollowCategoriesEvent.OnResume)
    }

    override fun onPause() {
        uiEvents.onNext(FollowCategoriesEvent.OnPause)
        super.onPause()
    }

    override fun showCategories(categories: List<ShopCategory>) {
        val list = findViewById<LinearLayout>(R.id.follow_categories_list)
        // Cleared first so that a second call replaces the boxes instead of adding another set.
        list.removeAllViews()
        categories.forEach { category ->
            list.addView(CheckBox(this).apply {
                text = category.name
                // Boxes start unticked, which matches the presenter's empty followed set. Each
                // change sends the category id with the box's new state.
                setOnCheckedChangeListener { _, checked -> uiEvents.onNext(FollowCategoriesEvent.CategoryToggled(category.id, checked)) }
            })
        }
    }

    override fun showLoading() {
        findViewById<View>(R.id.follow_categories_loading).isVisible = true
    }

    override fun hideLoading() {
        findViewById<View>(R.id.follow_categories_loading).isVisible = false
    }

    override fun updateAlertDialog(state: AlertDialogState) = dialogs.handleDialogsState(state)
}
