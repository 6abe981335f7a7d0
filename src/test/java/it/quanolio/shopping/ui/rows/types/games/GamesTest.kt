/*
 * Plays the games flow in the launched app: from the home tab's games row to the list, the Tap
 * game details with their Compose dialogs, GameScreenActivity with its WebView, and
 * GameOverActivity. find searches a view hierarchy depth first. openTapGameDetails uses it with
 * AppRun.settle to scroll the rows until a visible seeAll view appears and then to find the game's
 * title. StandInServer's request counts show whether the game was started on the server.
 */
package it.quanolio.shopping.ui.rows.types.games

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsActivity
import it.quanolio.shopping.ui.rows.types.games.over.GameOverActivity
import it.quanolio.shopping.ui.rows.types.games.screen.GamePlayer
import it.quanolio.shopping.ui.rows.types.games.screen.GameScreenActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Game list, details with its dialogs, the game on the server and in a WebView, game over. */
class GamesTest : ServerTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun pastFirstUse() = OnboardingChecker.firstUseDone()

    /**
     * Tests the view itself first, then each child's subtree in order, returning the first match
     * or null.
     */
    private fun View.find(test: (View) -> Boolean): View? = when {
        test(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(test) }
        else -> null
    }

    /** The game list opened from the home tab's games row, and the details of its game clicked. */
    private fun openTapGameDetails(): GameDetailsActivity {
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get())!!
        val rows = main.findViewById<RecyclerView>(R.id.rowsList)
        var seeAll: View? = null
        // Each poll scrolls to every row in turn, idling the main looper so the scroll is laid
        // out, and any stops at the first row where a shown seeAll view exists; settle repeats
        // this until one is found.
        AppRun.settle {
            (0 until (rows.adapter?.itemCount ?: 0)).any { row ->
                rows.scrollToPosition(row)
                ShadowLooper.idleMainLooper()
                seeAll = rows.find { it.id == R.id.seeAll && it.isShown }
                seeAll != null
            }
        }
        seeAll!!.performClick()
        val games = AppRun.next(main)!!
        var item: View? = null
        // The game's title is polled in the list activity; its text view is then climbed to the
        // container that takes the click.
        AppRun.settle { item = games.window.decorView.find { it is TextView && it.text == "Tap game" }; item != null }
        while (item!!.id != R.id.container) item = item!!.parent as View
        item!!.performClick()
        // The cast throws if the click started anything but GameDetailsActivity.
        return AppRun.next(games) as GameDetailsActivity
    }

    @Test
    fun aGameFromTheListCostsPointsStartsOnTheServerLoadsItsPageAndEndsOnGameOver() {
        signInAs("anna@example.com", "secret1")
        val details = openTapGameDetails()
        // The details show the 10-point cost; Open the game asks to confirm it, and Continue
        // starts the game screen.
        compose.onNodeWithText("10 points").assertExists()
        compose.onNodeWithText("Open the game").performClick()
        compose.onNodeWithText("Playing this game costs 10 points.").assertExists()
        compose.onNodeWithText("Continue").performClick()

        val game = AppRun.next(details) as GameScreenActivity
        // The WebView is polled for up to 5000 ms after the screen starts.
        compose.waitUntil(5000) { game.window.decorView.find { it is WebView } != null }
        // Starting must hit games/1/start once and leave the local guest with a balance of 110.
        assertEquals(1, requestsTo("games/1/start"))
        assertEquals(110, koin<IGuestRepository>().getLocalGuest()?.balance)
        val web = game.window.decorView.find { it is WebView } as WebView
        // The page is loaded as data with a base URL, and its HTML must contain the game's
        // heading.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<h1>Tap game</h1>"))

        (shadowOf(web).getJavascriptInterface("GamePlayer") as GamePlayer).gameOver("""{"title":"Game over","message":"You tapped 12 times"}""")
        assertTrue(AppRun.next(game) is GameOverActivity)
        assertTrue(game.isFinishing)
        compose.onNodeWithText("You tapped 12 times").assertExists()
    }

    @Test
    fun signedOutTheGameAsksForSignInInsteadOfItsCost() {
        // No signInAs here, so opening the game asks for sign-in and nothing is started on the
        // server.
        openTapGameDetails()
        compose.onNodeWithText("Open the game").performClick()
        compose.onNodeWithText("Sign in required").assertExists()
        compose.onNodeWithText("Sign in").performClick()
        assertEquals(0, requestsTo("games/1/start"))
    }

    @Test
    fun aGameThatCannotStartOnTheServerOffersTryAgainWhichStartsItAgain() {
        signInAs("ben@example.com", "secret2")
        // The game is fetched from the API and passed to the screen as JSON. For ben the start
        // fails and offers Try again, and two start requests in total show that the retry started
        // it again.
        val game = koin<ConsumerApi>().getGame(1).blockingGet()
        AppRun.launch(GameScreenActivity::class.java, GameScreenActivity.createIntent(ApplicationProvider.getApplicationContext(), Gson().toJson(game)))
        compose.onNodeWithText("Try again").performClick()
        compose.waitForIdle()
        assertEquals(2, requestsTo("games/1/start"))
    }
}
