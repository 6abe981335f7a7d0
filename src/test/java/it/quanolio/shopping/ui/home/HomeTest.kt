/*
 * Tests the home tab with onboarding's first use already marked done. sheet() finds the
 * AnimatedBottomSheet among the activity's fragments, or returns null if there is none.
 * tapSheetButton clicks the sheet's action, then runs the main looper's tasks due in the next two
 * seconds. A signed-in guest sees points, tier and mall name, and a two-step sheet whose first
 * step makes ProfileInfoFragment pulse. The second step stops the pulse, removes the sheet and
 * clears the home-onboarding flag. A recreate under the sheet leaves no sheet, and a signed-out
 * guest gets no points and a one-step sheet.
 */
package it.quanolio.shopping.ui.home

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.AnimatedBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The home tab's points, mall info and onboarding sheet. */
class HomeTest : ServerTest() {

    @Before
    fun pastFirstUse() = OnboardingChecker.firstUseDone()

    private fun openHome() = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as FragmentActivity

    private fun FragmentActivity.sheet() = supportFragmentManager.fragments.filterIsInstance<AnimatedBottomSheet>().firstOrNull()

    private fun FragmentActivity.tapSheetButton() {
        sheet()!!.requireView().findViewById<TextView>(R.id.btn_bottomsheet_action).performClick()
        // Advances the looper's clock by two seconds, so delayed tasks posted by the tap run
        // before the next check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    @Test
    fun signedInGuestSeesPointsMallInfoAndTheTwoStepSheetThatPointsAtThem() {
        signInAs("anna@example.com", "secret1")
        val main = openHome()
        val texts = AppRun.texts(main.window.decorView)
        assertTrue(texts.toString(), "120 points" in texts && "Silver" in texts && "Quanolio Mall" in texts)
        // The profile fragment sits in the first fragment's child manager; single() fails unless
        // there is exactly one.
        val profile = main.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .filterIsInstance<ProfileInfoFragment>().single()

        assertEquals("Everything in one place", main.sheet()!!.requireView().findViewById<TextView>(R.id.tv_bottomsheet_redirect_title).text.toString())
        main.tapSheetButton()
        assertTrue(profile.isPulsing)
        main.tapSheetButton()

        assertFalse(profile.isPulsing)
        assertEquals(null, main.sheet())
        assertFalse(OnboardingChecker.shouldShowHomeOnboarding())
    }

    @Test
    fun aMainScreenRecreatedUnderItsSheetLeavesNoStepLessSheet() {
        val screen = AppRun.nextController(AppRun.launch(SplashActivity::class.java).get())!!
        // Signed out, a sheet is showing before the recreate.
        assertTrue((screen.get() as FragmentActivity).sheet() != null)
        screen.recreate()
        AppRun.settle(500)
        assertEquals(null, (screen.get() as FragmentActivity).sheet())
    }

    @Test
    fun signedOutGuestGetsNoPointsAndAOneStepSheet() {
        val main = openHome()
        // Joining the texts lets "points" match anywhere in them.
        assertFalse("points" in AppRun.texts(main.window.decorView).joinToString())

        // The signed-out sheet starts on its OK button, and one tap closes it.
        assertEquals(main.getString(R.string.ok), main.sheet()!!.requireView().findViewById<TextView>(R.id.btn_bottomsheet_action).text.toString())
        main.tapSheetButton()
        assertEquals(null, main.sheet())
        assertFalse(OnboardingChecker.shouldShowHomeOnboarding())
    }
}
