/*
 * Checks the home tab's rows and an item's details in the launched app, then the row views bound
 * by hand outside any list. The first test scrolls the whole rows list to collect every title from
 * StandInServer's data and opens one item. The second builds Epoxy view holders on a themed
 * FrameLayout, binds models to them directly, reads the holders' views, and ends with UIUtils
 * sizing an image in a ConstraintLayout.
 */
package it.quanolio.shopping.ui.rows

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.airbnb.epoxy.EpoxyViewHolder
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.api.model.media.Urls
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ApiSettings
import it.quanolio.shopping.ui.rows.details.ItemDetailsActivity
import it.quanolio.shopping.ui.rows.types.RowListItemViewHolder
import it.quanolio.shopping.ui.rows.types.posts.PostsRowListItem_
import it.quanolio.shopping.ui.rows.types.posts.list.view.ExtraPostsListItem_
import it.quanolio.shopping.ui.rows.types.posts.list.view.ExtraPostsListViewHolder
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.UIUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.analytics.AnalyticsService

/** The home tab's rows from the server, and an item's details screen. */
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
        // Showing the rows must also record a view_started analytics event for the Summer sale
        // item.
        assertTrue(AnalyticsService.events.any { it.first == "view_started" && it.second["item_title"] == "Summer sale" })

        // withText finds the text view; climbing parents to R.id.container reaches the view that
        // takes the click, and a parent that is not a View before that throws ClassCastException.
        var item = AppRun.withText(list, "Summer sale")!!
        while (item.id != R.id.container) item = item.parent as View
        item.performClick()
        val details = AppRun.next(main)!!
        assertTrue(details is ItemDetailsActivity)
        val texts = AppRun.texts(details.window.decorView)
        // The details screen must show the title, price and description, fetched with exactly one
        // request to posts/1.
        assertTrue(texts.toString(), texts.containsAll(listOf("Summer sale", "15.00", "Up to half off summer wear.")))
        assertTrue(requestsTo("posts/1") == 1)
    }

    @Test
    fun rulesPricesShowOnlyWhenAskedAndImagesFollowTheirItemAndReportAMissingOne() {
        // The wrapper applies the app theme, so the inflated row views resolve their theme
        // attributes.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Quanolio)
        val parent = FrameLayout(context)
        val sale = RowItem.Post(name = "Summer sale", pricingPrimary = "15.00", pricingSecondary = "30.00",
            thumbnail = Media(4, 3, Urls(mobile = ApiSettings.baseUrl + "images/sale.png")))

        // The holder is built and bound directly with no previous model; showPrice(false) must
        // hide the prices section even though the post has both prices.
        val card = EpoxyViewHolder(parent, PostsRowListItem_().buildView(parent), false)
        card.bind(PostsRowListItem_().item(Loadable.Data(sale)).showPrice(false), null, emptyList(), 0)
        assertFalse((card.holder as RowListItemViewHolder).pricesSection.isVisible)

        val extra = ExtraPostsListItem_().apply { item = sale }
        // Binding a post with a thumbnail URL leaves the image LOADING right after bind.
        val row = EpoxyViewHolder(parent, extra.buildView(parent), false).apply { bind(extra, null, emptyList(), 0) }
        val image = (row.holder as ExtraPostsListViewHolder).image
        assertEquals(ErrorHandlingImageView.LoadingState.LOADING, image.state)
        // Rebinding the same holder with extra as the previous model and an empty Media switches
        // that same image view to ERROR.
        row.bind(ExtraPostsListItem_().apply { item = sale.copy(thumbnail = Media()) }, extra, emptyList(), 0)
        assertEquals("a missing image reports its error", ErrorHandlingImageView.LoadingState.ERROR, image.state)

        val picture = ImageView(context).apply { id = View.generateViewId() }
        val layout = ConstraintLayout(context).apply { addView(picture) }
        // 1920 / 1080 = 1.7777778 as a Float, set as the picture's dimensionRatio string.
        UIUtils.setAspectRatioForImage(layout, picture, 1920, 1080)
        assertEquals("1.7777778", (picture.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
    }
}
