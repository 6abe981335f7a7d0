/*
 * Signs in an account with unanswered required demographics, follows the splash screen into
 * DemographicsActivity, and pages through its ViewPager2 of fields. answer types into the current
 * page's input and taps next, skip taps skip, and both settle afterwards. The first test covers
 * the leave dialog, a blank required field, and a server rejection that sends the pager back. The
 * second covers the explanatory bottom sheet surviving a recreate. It also attaches
 * DemographicsFragmentPresenter to a hand-made View fed by a PublishSubject, to show that an
 * unknown key leaves the next lookup working.
 */
package it.quanolio.shopping.ui.demographics

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.ui.demographics.view.activity.DynamicDemographicsDialogFragment
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragmentContract
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragmentEvent
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragmentPresenter
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/** A signed-in guest with unanswered required demographics answers them before going on. */
class DemographicsTest : ServerTest() {

    private lateinit var screen: DemographicsActivity
    private val pager get() = screen.findViewById<ViewPager2>(R.id.demographics_pager)
    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, which equals the position
     * while ids are not overridden.
     */
    private val page get() = screen.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")!!.requireView()

    private fun answer(text: String) {
        page.findViewById<EditText>(R.id.field_input).setText(text)
        screen.findViewById<TextView>(R.id.demographics_next).performClick()
        AppRun.settle(200)
    }

    private fun skip() {
        screen.findViewById<TextView>(R.id.demographics_skip).performClick()
        AppRun.settle(200)
    }

    @Test
    fun requiredFieldsBlockCloseAndAnswersAreSentAfterTheServerSaysWhichIsWrong() {
        signInAs("ben@example.com", "secret2")
        screen = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as DemographicsActivity
        // One pager page per field, three here.
        assertEquals(3, screen.adapterItemCount)

        // Back opens a leave dialog whose positive button logs out; its negative button closes it
        // and stays.
        screen.onBackPressedDispatcher.onBackPressed()
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.log_out), leave.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        answer("")
        assertEquals("a required blank field stays", 0, pager.currentItem)
        // "Ben" moves from page 0 to 1, and "2020" from page 1 to 2. Skipping the last page sends
        // the answers; the server rejects the year, so the pager returns to page 1.
        answer("Ben")
        answer("2020")
        skip()
        assertEquals("the server's rejected field is shown again", 1, pager.currentItem)

        // With a valid year, skipping the last page again sends the answers and they are accepted.
        answer("1985")
        skip()
        // The answers as stored on the server for guest 2.
        val stored = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == 2 }["demographics"].asJsonObject
        assertEquals("Ben", stored["FIRST_NAME"].asString)
        assertEquals("1985", stored["BIRTH_YEAR"].asString)
        assertTrue(AppRun.next(screen) is MainActivity)
    }

    @Test
    fun rulesTheLaterSheetOutlivesARecreateAndAKeyWithNoFieldLeavesTheNextKeyAnswered() {
        signInAs("ben@example.com", "secret2")
        val controller = AppRun.nextController(AppRun.launch(SplashActivity::class.java).get())!!
        (controller.get() as DemographicsActivity).showBottomSheetDialog()
        AppRun.settle(200)
        controller.recreate()
        AppRun.settle(200)
        assertTrue((controller.get() as DemographicsActivity).supportFragmentManager.fragments.any { it is DynamicDemographicsDialogFragment })

        // Collects the key of every field passed to setData, null included.
        val shown = mutableListOf<String?>()
        val events = PublishSubject.create<UiEvent>()
        DemographicsFragmentPresenter().attachView(object : DemographicsFragmentContract.View {
            override val uiEvents: Observable<UiEvent> = events
            override fun setData(field: DynamicField?) { shown += field?.key }
            // Always the controller's current activity, so the view's context is the recreated
            // one.
            override fun getContext(): Context = controller.get()
        })
        events.onNext(DemographicsFragmentEvent.GetDataByFieldKey("NO_SUCH_FIELD"))
        AppRun.settle(300)
        events.onNext(DemographicsFragmentEvent.GetDataByFieldKey("BIRTH_YEAR"))
        // The list holds only BIRTH_YEAR, so the unknown key called setData with nothing, not even
        // null, and the subscription still handled the next event.
        assertTrue(shown.toString(), AppRun.settle { shown == listOf("BIRTH_YEAR") })
    }
}
