/*
 * Walks the rewards tab and the screens it opens for anna, signed in before each test, and checks
 * both what is shown and what StandInServer stores afterwards. rewardsTab launches the app,
 * switches to the rewards tab and waits for the Gold tier text; the tests then open tiers,
 * vouchers and a reward from there. Activities started by clicks are taken with AppRun.next, and
 * Compose content is checked through the empty compose rule.
 */
package it.quanolio.shopping.ui.rewards

import android.app.Activity
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationActivity
import it.quanolio.shopping.ui.redemption.RedemptionSuccessScreenActivity
import it.quanolio.shopping.ui.rows.ItemDetailsNavigator
import it.quanolio.shopping.ui.rows.details.ItemKind
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.ui.tiers.details.TierDetailsActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer

/** The rewards tab and its tiers, reward redemption, the vouchers. */
class RewardsTest : ServerTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Runs before every test: onboarding is marked done and anna is signed in before anything is
     * launched.
     */
    @Before
    fun signedInPastFirstUse() {
        OnboardingChecker.firstUseDone()
        signInAs("anna@example.com", "secret1")
    }

    private fun rewardsTab(): Activity {
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get())!!
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_rewards
        // The settle result is not checked here, so a caller that needs the tier list asserts on
        // it itself.
        AppRun.settle { "Gold" in AppRun.texts(main.window.decorView) }
        return main
    }

    /**
     * Guest with id 1 in the server's current state; first throws if there is none.
     */
    private fun anna() = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == 1 }

    @Test
    fun anEnrolledGuestSeesTierAndTiersAndATierOpensWithItsActionTriggers() {
        val main = rewardsTab()
        val texts = AppRun.texts(main.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Silver", "Bronze", "Gold", "My vouchers (2)")))

        // Position 2 of the horizontal tiers list must already have a view holder, that is, be
        // laid out, or the !! throws; clicking it must start TierDetailsActivity.
        main.findViewById<RecyclerView>(R.id.horizontal_tiers_list).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val details = AppRun.next(main)!!
        assertTrue(details is TierDetailsActivity)
        // Waits for the tier's description, then expects its action trigger listed with its
        // points.
        AppRun.settle { "Free parking and priority offers." in AppRun.texts(details.window.decorView) }
        assertTrue(AppRun.texts(details.window.decorView).contains("Check in: 20 points"))
    }

    @Test
    fun theOverviewFollowsTheGuestsTierBackToAnEarlierOne() {
        // The tier label is fetched once and read again after each change.
        val tier = rewardsTab().findViewById<TextView>(R.id.overview_tier)
        val guests = koin<IGuestRepository>()
        val anna = guests.getLocalGuest()!!
        listOf("Gold", "Silver").forEach { name ->
            guests.setLocalGuest(anna.copy(tier = anna.tier!!.copy(name = name)))
            assertTrue(name, AppRun.settle { tier.text == name })
        }
    }

    @Test
    fun aVoucherRedeemedFromItsDetailsLeavesTheWalletAndIsCelebratedByName() {
        val main = rewardsTab()
        // The vouchers button opens the wallet, whose list is the first child of its content view.
        main.findViewById<android.view.View>(R.id.rewards_vouchers).performClick()
        val wallet = AppRun.next(main)!!
        val list = wallet.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Waits until both vouchers are bound before clicking the first.
        AppRun.settle { list.adapter?.itemCount == 2 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = AppRun.next(wallet)!!
        AppRun.settle { "10% off at Threadline" in AppRun.texts(details.window.decorView) }
        // Redeeming from the voucher's details starts a Compose screen that names the voucher, and
        // the server then holds only voucher V2 for anna.
        details.findViewById<android.view.View>(R.id.voucher_redeem).performClick()

        AppRun.next(details)
        compose.onNodeWithText("10% off at Threadline", substring = true).assertExists()
        assertEquals(listOf("V2"), anna().getAsJsonArray("vouchers").map { it.asJsonObject["id"].asString })
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun aRedeemedRewardShowsItsCodeAndPickingItUpIsStoredAndCelebrated() {
        val main = rewardsTab()
        // Opens reward 1's details directly, without going through a list.
        ItemDetailsNavigator.open(main, ItemKind.REWARD, 1)
        val details = AppRun.next(main)!!
        AppRun.settle { "Free parking hour" in AppRun.texts(details.window.decorView) }
        // Redeeming lowers anna's balance on the server to 80 and starts
        // RedemptionConfirmationActivity, which shows a code beginning with R1-.
        details.findViewById<android.view.View>(R.id.detailsMiddleButton).performClick()

        val confirmation = AppRun.next(details)!!
        assertTrue(confirmation is RedemptionConfirmationActivity)
        assertEquals(80, anna()["balance"].asInt)
        compose.onNodeWithText("R1-", substring = true).assertExists()
        // Touch input is in the slider parent's local coordinates, so y is the label's centre
        // minus the parent's top; the swipe starts 52dp in from the parent's left edge and ends at
        // its right edge over 500 ms.
        val slide = {
            val slider = compose.onNodeWithText("Slide to confirm pick-up")
            val y = slider.fetchSemanticsNode().boundsInRoot.center.y - slider.onParent().fetchSemanticsNode().boundsInRoot.top
            slider.onParent().performTouchInput { swipe(Offset(left + 52.dp.toPx(), y), Offset(right, y), 500) }
        }
        slide()
        // Cancel after the first slide withdraws the pick-up, so Done is absent; a second slide
        // brings Done back.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Done").assertDoesNotExist()
        slide()
        compose.onNodeWithText("Done").performClick()
        compose.waitForIdle()

        // Done must start RedemptionSuccessScreenActivity from the confirmation, and the reward's
        // id 1 must be kept in the redeemed_ids set of local storage.
        val success = shadowOf(confirmation).nextStartedActivity
        assertEquals(RedemptionSuccessScreenActivity::class.java.name, success.component!!.className)
        assertTrue(1 in koin<IStorageManager>().getIntSet("redeemed_ids"))
    }
}
