/*
 * Shows one page of the demographics pager, built by newInstance with a field key in its
 * arguments. When its view is created it asks its presenter for that key's field through uiEvents,
 * and setData then fills in the title and hint. Each text change clears the error and goes to the
 * hosting activity if it implements PageHost. Resume and pause emit start and stop tracking events
 * for the key.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent

/** A page of the demographics screen: its field's question and answer. */
class DemographicsFragment : BaseMvpFragment<DemographicsFragmentContract.View>(), DemographicsFragmentContract.View {

    /**
     * Serialized, so emissions from different threads reach the presenter one at a time.
     */
    override val uiEvents: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()

    /**
     * Throws if the fragment was built without newInstance, because both requireArguments and the
     * !! fail on missing data.
     */
    val key: String get() = requireArguments().getString(KEY)!!
    var field: DynamicField? = null
        private set
    private val input get() = requireView().findViewById<EditText>(R.id.field_input)
    private val error get() = requireView().findViewById<TextView>(R.id.field_error)

    /** The page's value as typed; the activity's events carry each change. */
    val value: String get() = input.text.toString()

    override fun createPresenter(): MvpPresenter<DemographicsFragmentContract.View> = DemographicsFragmentPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_demographics_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after every edit, including text set from code, so a shown error disappears as soon
        // as the value changes; when the activity is no PageHost the change goes nowhere.
        input.doAfterTextChanged {
            showError(null)
            (activity as? PageHost)?.onValueChanged(ProfileUiEvent.ValueChange.Demographics(key, it.toString()))
        }
        uiEvents.onNext(DemographicsFragmentEvent.GetDataByFieldKey(key))
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(DemographicsFragmentEvent.StartScreenTrackingEvent(key))
    }

    override fun onPause() {
        // Emitted before super.onPause, mirroring onResume, where the start event follows super.
        uiEvents.onNext(DemographicsFragmentEvent.StopScreenTrackingEvent(key))
        super.onPause()
    }

    override fun setData(field: DynamicField?) {
        // A null field returns early and leaves the page and the previous field untouched.
        this.field = field ?: return
        requireView().findViewById<TextView>(R.id.field_title).text = field.title
        input.hint = field.hint
    }

    fun showError(message: String?) {
        error.text = message
        // Passing null both clears and hides the error line.
        error.isVisible = message != null
    }

    /** The screen that holds the pages. */
    interface PageHost {
        fun onValueChanged(change: ProfileUiEvent.ValueChange.Demographics)
    }

    companion object {
        private const val KEY = "key"

        fun newInstance(key: String) = DemographicsFragment().apply { arguments = Bundle().apply { putString(KEY, key) } }
    }
}
