package it.quanolio.shopping.ui.rows

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.ui.rows.details.ItemDetailsActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.analytics.AnalyticsService

/** Job 5: the home tab's rows from the server, and an item's details screen. */
class RowsTest : ServerTest() {

    @Before
    fun pastFirstUse() = OnboardingChecker.firstUseDone()

    @Test
    fun homeShowsTheServersRowsAndAClickedItemOpensItsDetails() {
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get())!!
        val list = main.findViewById<RecyclerView>(R.id.rowsList)
        val seen = mutableSetOf<String>()
        (list.adapter!!.itemCount - 1 downTo 0).forEach {
            list.scrollToPosition(it)
            AppRun.settle(100)
            seen += AppRun.texts(list)
        }
        val seed = listOf("Offers", "Summer sale", "Two coffees for one", "At the cinema", "Competitions", "Win a bike",
            "Games", "Tap game", "Rewards", "Cinema ticket", "What's on", "Live music", "You might like", "New this month")
        assertTrue(seen.toString(), seen.containsAll(seed))
        assertTrue(AnalyticsService.events.any { it.first == "view_started" && it.second["item_title"] == "Summer sale" })

        var item = AppRun.withText(list, "Summer sale")!!
        while (item.id != R.id.container) item = item.parent as View
        item.performClick()
        val details = AppRun.next(main)!!
        assertTrue(details is ItemDetailsActivity)
        val texts = AppRun.texts(details.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Summer sale", "15.00", "Up to half off summer wear.")))
        assertTrue(requestsTo("posts/1") == 1)
    }
}
