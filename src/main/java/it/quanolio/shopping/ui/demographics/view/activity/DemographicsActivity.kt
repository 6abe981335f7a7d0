/*
 * Shows one page per demographic field in a ViewPager2 and reports every user action as a UiEvent
 * to its presenter. Taps and typed values go into the events subject. The presenter answers by
 * calling the view methods here to set up pages, move the pager, show dialogs or toggle loading.
 * The current field and page fragment are both read from pager.currentItem. Swiping is turned off,
 * so pages change only through those view methods.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragment

/** Asks the guest's unanswered demographics, one page each, and sends them on the last page. */
class DemographicsActivity : BaseMvpActivity<DemographicsContract.View>(), DemographicsContract.View,
    DemographicsFragment.PageHost {

    /**
     * A PublishSubject keeps nothing for late subscribers, so events sent before the presenter
     * subscribes are lost. toSerialized lets onNext be called from any thread without calls
     * overlapping.
     */
    private val events: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()
    private var fields: List<DynamicField> = emptyList()
    private val pager get() = findViewById<ViewPager2>(R.id.demographics_pager)
    /**
     * FragmentStateAdapter tags each page's fragment "f" plus its item id, which by default is the
     * position. This lookup therefore finds the visible page's fragment, or null if that fragment
     * does not exist yet.
     */
    private val page get() = supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as? DemographicsFragment
    private val field get() = fields.getOrNull(pager.currentItem)

    override fun getUiEvents(): Observable<UiEvent> = events

    override fun createPresenter(): MvpPresenter<DemographicsContract.View> = DemographicsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demographics)
        findViewById<Toolbar>(R.id.demographics_toolbar).setNavigationOnClickListener { events.onNext(DemographicsEvent.BackNavigationClicked) }
        // This callback is always enabled, so the system back action never finishes the activity
        // directly. Like the toolbar icon, it only tells the presenter.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = events.onNext(DemographicsEvent.BackNavigationClicked)
        })
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The progress shows a one-based position. For example, the third of five pages
                // gives 3 and 5.
                findViewById<TextView>(R.id.demographics_progress).text = getString(R.string.demographics_progress, position + 1, fields.size)
                events.onNext(DemographicsEvent.TabSelected(position))
            }
        })
        findViewById<View>(R.id.demographics_next).setOnClickListener {
            // With no current field, as with an empty list, the tap does nothing. On the last
            // index, such as 3 of four fields, the final-step event is sent instead.
            val key = field?.key ?: return@setOnClickListener
            events.onNext(if (pager.currentItem == fields.lastIndex) DemographicsEvent.LastStepNextClicked(key) else DemographicsEvent.NextClicked(key))
        }
        findViewById<View>(R.id.demographics_skip).setOnClickListener {
            field?.let { events.onNext(DemographicsEvent.SkipClicked(it.key, pager.currentItem)) }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This event is sent only after onCreate has finished, so the views are in place before
        // the presenter reacts.
        events.onNext(DemographicsEvent.OnCreateCalled)
    }

    override fun onValueChanged(change: ProfileUiEvent.ValueChange.Demographics) = events.onNext(change)

    override fun getAdapterItemCount() = fields.size

    override fun isRequiredFieldAtPosition(position: Int) = fields.getOrNull(position)?.isRequired == true

    override fun hasRequiredFields() = fields.any { it.isRequired }

    override fun validateRequired(): Boolean {
        // A field that is not required passes, and so does the case with no current field. A
        // required field needs a non-blank value. The error is shown only if the page's fragment
        // exists.
        val ok = field?.isRequired != true || !page?.value.isNullOrBlank()
        if (!ok) page?.showError(getString(R.string.demographics_required))
        return ok
    }

    override fun validate(): Boolean {
        val pattern = field?.validation ?: return true
        // The whole trimmed value must match. For example, with the pattern \d{5}, " 12345 "
        // passes and "1234a" fails. A missing value is tested as an empty string.
        val ok = Regex(pattern).matches(page?.value.orEmpty().trim())
        if (!ok) page?.showError(getString(R.string.demographics_invalid))
        return ok
    }

    override fun setupToolbar(closable: Boolean) {
        findViewById<Toolbar>(R.id.demographics_toolbar).setNavigationIcon(if (closable) R.drawable.close_cross else R.drawable.ic_arrow_back)
    }

    override fun setupDemographicsPages(fields: List<DynamicField>) {
        this.fields = fields
        // A new adapter rebuilds every page from the given list, and each page is created from its
        // field key alone.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fields.size
            override fun createFragment(position: Int): Fragment = DemographicsFragment.newInstance(fields[position].key)
        }
    }

    override fun showSkipButton() {
        findViewById<View>(R.id.demographics_skip).isVisible = true
    }

    override fun hideSkipButton() {
        findViewById<View>(R.id.demographics_skip).isVisible = false
    }

    override fun hideNavigation() {
        findViewById<View>(R.id.demographics_progress).isVisible = false
    }

    override fun scrollToNextPage() {
        pager.currentItem += 1
    }

    /**
     * An unknown key leaves the page as it is. The jump is not animated. validate is posted, so it
     * runs after the pager has switched, against the new field and its fragment.
     */
    override fun scrollToKey(key: String) {
        val index = fields.indexOfFirst { it.key == key }
        if (index < 0) return
        pager.setCurrentItem(index, false)
        pager.post { validate() }
    }

    override fun showBottomSheetDialog() {
        // The second callback sends the skip event; the first does nothing.
        DynamicDemographicsDialogFragment({}, { events.onNext(DemographicsEvent.DialogSkipClicked) })
            .show(supportFragmentManager, "demographics_later")
    }

    override fun displayCloseDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.demographics_close_message)
            .setPositiveButton(R.string.dirty_profile_settings_close_without_saving) { _, _ -> events.onNext(DemographicsEvent.DialogCloseClicked) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun displayLogoutDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.demographics_logout_message)
            .setPositiveButton(R.string.log_out) { _, _ -> events.onNext(DemographicsEvent.LogOutClicked) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun showLoading() {
        findViewById<View>(R.id.demographics_loading).isVisible = true
    }

    override fun hideLoading() {
        findViewById<View>(R.id.demographics_loading).isVisible = false
    }

    override fun showError(message: String, closeButtonText: String) {
        // The dialog cannot be cancelled, so the user has to choose either try again or close.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(R.string.try_again) { _, _ -> events.onNext(DemographicsEvent.TryAgainClicked) }
            .setNegativeButton(closeButtonText) { _, _ -> events.onNext(DemographicsEvent.DialogCloseClicked) }
            .show()
    }
}
