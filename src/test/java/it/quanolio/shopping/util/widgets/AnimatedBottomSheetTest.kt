/*
 * Robolectric tests of the step-by-step bottom sheet that a fragment creates through
 * createAnimatedBottomSheet. A headless fragment, added to a Material-themed activity, hosts the
 * sheet. The calls list records the order in which the onNext, onSkip and onDismiss callbacks run.
 * After each action the main looper is idled so that animations and fragment transactions finish,
 * and the test then reads the sheet's views or finds that the sheet is gone.
 */
package it.quanolio.shopping.util.widgets

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AnimatedBottomSheetTest {

    private val calls = mutableListOf<String>()
    private val fragment = Fragment()
    /**
     * The MaterialComponents theme is set before setup, because Material widgets inflated in the
     * sheet need a Material theme.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    }.setup().get().also {
        // commitNow attaches the host fragment at once, so it can create a sheet as soon as a test
        // starts.
        it.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
    }

    /**
     * Null once the sheet has been dismissed and removed from the fragment manager.
     */
    private fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<AnimatedBottomSheet>().firstOrNull()
    private fun sheetView(id: Int) = sheet()!!.requireView().findViewById<View>(id)
    /**
     * Idles two seconds of main-looper time, enough for the sheet's animations and pending
     * transactions to finish.
     */
    private fun settle() = ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)

    private fun showTwoSteps() {
        fragment.createAnimatedBottomSheet {
            steps = step {
                title = "Your content"
                description = "Rows you follow"
                onNext = { calls += "first" }
            } + step {
                title = "Your points"
                onNext = { calls += "second" }
            }
            onSkip = { calls += "skip" }
            onDismiss = { calls += "dismiss" }
        }
        settle()
    }

    @Test
    fun nextWalksTheStepsAndTheLastOneDismisses() {
        showTwoSteps()
        assertEquals("Your content", (sheetView(R.id.tv_bottomsheet_redirect_title) as TextView).text.toString())

        sheetView(R.id.btn_bottomsheet_action).performClick()
        settle()
        assertEquals("Your points", (sheetView(R.id.tv_bottomsheet_redirect_title) as TextView).text.toString())
        // The second step sets no description, so its description view is hidden.
        assertEquals(View.GONE, sheetView(R.id.tv_bottomsheet_redirect_desc).visibility)

        sheetView(R.id.btn_bottomsheet_action).performClick()
        settle()
        // The last step's next runs that step's onNext and then onDismiss; no skip callback is
        // called.
        assertEquals(listOf("first", "second", "dismiss"), calls)
        assertEquals(null, sheet())
    }

    @Test
    fun skipDismissesAndASingleStepOffersOkWithoutSkip() {
        showTwoSteps()
        sheetView(R.id.tv_bottomsheet_skip).performClick()
        settle()
        // Skip runs onSkip, then onDismiss, and neither step's onNext.
        assertEquals(listOf("skip", "dismiss"), calls)

        fragment.createAnimatedBottomSheet {
            singleStepFlow(step { title = "Only one" })
        }
        settle()
        // With a single step, the action button shows the app's "ok" string and there is no skip
        // option.
        assertEquals(activity.getString(R.string.ok), (sheetView(R.id.btn_bottomsheet_action) as TextView).text.toString())
        assertFalse(sheetView(R.id.tv_bottomsheet_skip).isShown)
        assertTrue(sheetView(R.id.btn_bottomsheet_action).isShown)
    }
}
