/*
 * Covers the shops tab and the search it opens in the launched app, mostly by reading the rows
 * that RecyclerViews hold at the time. The companion helpers work on a list's attached children,
 * not its adapter, so they see only rows laid out on screen. The test's own state is main, set by
 * openMain, with list and dialog re-read on each use. Tests set StandInServer up, open the main
 * screen, select the shops tab and then search, checking both the screens and the server's stored
 * state.
 */
package it.quanolio.shopping.ui.shops

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.rows.details.ItemDetailsActivity
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsActivity
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/** The shops tab, and search from it; then their rules. */
class ShopsTest : ServerTest() {

    companion object {
        /**
         * Only attached child views, in layout order; rows scrolled out of view are not included.
         */
        fun rows(list: RecyclerView) = (0 until list.childCount).map(list::getChildAt)
        /**
         * Rows without a shop title view, such as section headers, are skipped.
         */
        fun titles(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<TextView>(R.id.tv_shop_title)?.text?.toString() }
        /**
         * First row whose title equals the text; throws NoSuchElementException when none matches.
         */
        fun row(list: RecyclerView, title: String) = rows(list).first { it.findViewById<TextView>(R.id.tv_shop_title)?.text == title }
        fun followButton(list: RecyclerView, title: String): View = row(list, title).findViewById(R.id.follow_button_click_overlay)
    }

    private lateinit var main: MainActivity
    private val list get() = main.findViewById<RecyclerView>(R.id.shops_list)
    /**
     * The most recent dialog Robolectric recorded, cast to AlertDialog on each read.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun openMain() {
        main = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as MainActivity
    }

    private fun selectTab(tab: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        AppRun.settle(300)
    }

    /**
     * Opens search from the shops tab and types the first query at once; the caller waits for its
     * results.
     */
    private fun search(query: String): SearchActivity {
        main.findViewById<View>(R.id.shops_search).performClick()
        return (AppRun.next(main) as SearchActivity).also {
            it.findViewById<EditText>(R.id.search_field).setText(query)
        }
    }

    /** Types the query once the last one's results show, then waits for the search's pause and answer. */
    private fun SearchActivity.type(query: String, until: () -> Boolean) {
        findViewById<EditText>(R.id.search_field).setText(query)
        // settle must report that the condition came true, or the test fails here.
        assertTrue(AppRun.settle(condition = until))
    }

    @Test
    fun theTabListsActiveShopsAToZAFollowIsStoredAndSentAndAShopOpensItsDetails() {
        signInAs("anna@example.com", "secret1")
        openMain()
        selectTab(R.id.tab_shops)
        // Active shops come back sorted A to Z, and the title must be laid out with a non-zero
        // width.
        assertEquals(listOf("Bean Corner Cafe", "Green Grocer", "Pixel Games", "Stride Shoes", "Threadline"), titles(list))
        assertTrue("the name shows", row(list, "Threadline").findViewById<TextView>(R.id.tv_shop_title).width > 0)

        // Following Threadline must change its label to Following and mark shop 3 as followed
        // locally.
        followButton(list, "Threadline").performClick()
        AppRun.settle(300)
        assertEquals("Following", row(list, "Threadline").findViewById<TextView>(R.id.tv_shop_follow).text.toString())
        assertTrue(koin<IShopSubscriptionsManager>().isFollowed(3))

        // A shop row opens a dialog titled with the shop's name; its find-shop view must start
        // ShopMapImmersiveActivity.
        row(list, "Green Grocer").performClick()
        AppRun.settle(300)
        assertEquals("Green Grocer", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.findViewById<View>(R.id.ll_find_shop)!!.performClick()
        assertTrue(AppRun.next(main) is ShopMapImmersiveActivity)

        // The server's copy is checked after leaving the tab: anna's subscriptions then hold only
        // shop 3.
        selectTab(R.id.tab_home)
        val anna = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == 1 }
        assertEquals(listOf(3), anna["subscriptions"].asJsonArray.map { it.asInt })
    }

    @Test
    fun typingShowsTheServersMatchesPrimaryTypeFirstAndAClickOpensTheDetails() {
        openMain()
        selectTab(R.id.tab_shops)
        val search = search("ga")
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        // Results are settled by count: a Shops header, Pixel Games with its Follow label, a Games
        // header, then Tap game.
        AppRun.settle { AppRun.texts(results).size == 5 }
        assertEquals(listOf("Shops", "Pixel Games", "Follow", "Games", "Tap game"), AppRun.texts(results))

        // Index 1 skips the Shops header, so the click lands on the Pixel Games row and opens its
        // dialog.
        rows(results)[1].performClick()
        AppRun.settle(300)
        assertEquals("Pixel Games", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        row(results, "Tap game").performClick()
        assertTrue(AppRun.next(search) is GameDetailsActivity)

        // The next query replaces the text in the same activity; the cinema result must open
        // ItemDetailsActivity.
        search.type("cinema") { "Cinema ticket" in titles(results) }
        row(results, "Cinema ticket").performClick()
        assertTrue(AppRun.next(search) is ItemDetailsActivity)
    }

    @Test
    fun rulesATabThatFailsToLoadOffersTryAgainAndSearchNeedsTwoCharactersAndSaysWhenNothingMatches() {
        openMain()
        // With the server down when the tab is first selected, no shop is listed and a dialog
        // offers a retry; its positive button must reload all five shops.
        StandInServer.down = true
        selectTab(R.id.tab_shops)
        assertTrue(titles(list).isEmpty())
        StandInServer.down = false
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(300)
        assertEquals(5, titles(list).size)

        // One character is below the minimum: the info view shows the empty-query text and GET
        // /search is never requested. Then "zzz" is searched and must report no results in the
        // same info view.
        val search = search("g")
        val info = search.findViewById<TextView>(R.id.search_info)
        AppRun.settle(500)
        assertEquals(search.getString(R.string.search_empty_query), info.text.toString())
        assertEquals(0, requestsTo("GET /search"))
        search.type("zzz") { info.text.toString() == "No results for \"zzz\"." }
        assertTrue(info.isShown)
    }
}
