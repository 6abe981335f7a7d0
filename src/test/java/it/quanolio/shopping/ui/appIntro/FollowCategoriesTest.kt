/*
 * Signs in, opens FollowCategoriesActivity directly, ticks the third category and continues. The
 * test then checks the next activity, the guest's followed categories in the server state, the
 * shop subscriptions that result, and that onboarding's first use has ended.
 */
package it.quanolio.shopping.ui.appIntro

import android.widget.CheckBox
import android.widget.LinearLayout
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.server.StandInServer

/** The onboarding's follow-categories screen. */
class FollowCategoriesTest : ServerTest() {

    @Test
    fun aFollowedCategoryFollowsItsActiveShopsIsSentAndMainOpens() {
        signInAs("ben@example.com", "secret2")
        val screen = AppRun.launch(FollowCategoriesActivity::class.java).get()
        val boxes = screen.findViewById<LinearLayout>(R.id.follow_categories_list)
        // AppRun.texts gives the checkboxes in child order, so child 2 is "Leisure".
        assertEquals(listOf("Food and drink", "Fashion", "Leisure"), AppRun.texts(boxes))

        (boxes.getChildAt(2) as CheckBox).performClick()
        screen.findViewById<android.view.View>(R.id.follow_categories_continue).performClick()

        assertTrue(AppRun.next(screen) is MainActivity)
        // Guest id 2 is the signed-in account; the server stores its followed categories as a
        // string.
        val ben = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == 2 }
        assertEquals("3", ben["followed_categories"].asString)
        // Sorted because the subscription order is not asserted; only the category's active shops,
        // 2 and 5, are followed.
        assertEquals("the inactive shop 6 stays unfollowed", listOf(2, 5), koin<IShopSubscriptionsManager>().subscribedShops.sorted())
        // Continuing marks first use as over.
        assertFalse(OnboardingChecker.isFirstUse())
    }
}
