/*
 * Starts on home past first use and scrolls the rows list to its last row to find the "New this
 * month" entry, which opens FollowMoreShopsActivity. It then checks the toolbar title and the
 * listed shops. Following one shop should relabel its row and mark it followed in
 * IShopSubscriptionsManager. Row and title lookups reuse helpers from ShopsTest.
 */
package it.quanolio.shopping.ui.home

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import it.quanolio.shopping.ui.shops.ShopsTest
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A home row's shops, to follow more. */
class FollowMoreShopsTest : ServerTest() {

    @Test
    fun theHomeTabsExtraShopsOpenTheirRowsShopsAndAShopFollowedThereShowsAsFollowed() {
        OnboardingChecker.firstUseDone()
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get())!!
        val rows = main.findViewById<RecyclerView>(R.id.rowsList)
        // Scrolls to the last row on every call because RecyclerView binds only the rows in view;
        // returns null until the text is bound.
        val extraShops = { rows.scrollToPosition(rows.adapter!!.itemCount - 1); AppRun.withText(rows, "New this month") }
        assertTrue(AppRun.settle { extraShops() != null })
        extraShops()!!.performClick()

        val screen = AppRun.next(main) as FollowMoreShopsActivity
        assertEquals("You might like", screen.findViewById<Toolbar>(R.id.follow_more_shops_toolbar).title)
        val list = screen.findViewById<RecyclerView>(R.id.follow_more_shops_list)
        // The list fills after the screen opens, so the test waits until it has titles.
        AppRun.settle { ShopsTest.titles(list).isNotEmpty() }
        assertEquals(listOf("Stride Shoes", "Pixel Games"), ShopsTest.titles(list))

        ShopsTest.followButton(list, "Pixel Games").performClick()
        AppRun.settle(300)

        assertEquals("Following", ShopsTest.row(list, "Pixel Games").findViewById<TextView>(R.id.tv_shop_follow).text.toString())
        // Shop id 5 is the one followed here.
        assertTrue(koin<IShopSubscriptionsManager>().isFollowed(5))
    }
}
