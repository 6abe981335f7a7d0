package it.quanolio.shopping.ui.rows.types.games

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsActivity
import it.quanolio.shopping.ui.rows.types.games.list.GameListFragment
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

/** Job 16: game list, details with its dialogs, the game on the server and in a WebView, game over. */
class GamesTest : ServerTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun pastFirstUse() = OnboardingChecker.firstUseDone()

    private fun View.find(test: (View) -> Boolean): View? = when {
        test(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(test) }
        else -> null
    }

    /** The game list shown in the app's main screen, and the details of its game clicked. */
    private fun openTapGameDetails(): GameDetailsActivity {
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as AppCompatActivity
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, GameListFragment()).commitNow()
        var item: View? = null
        AppRun.settle { item = main.window.decorView.find { it is TextView && it.text == "Tap game" }; item != null }
        while (item!!.id != R.id.container) item = item!!.parent as View
        item!!.performClick()
        return AppRun.next(main) as GameDetailsActivity
    }

    @Test
    fun aGameFromTheListCostsPointsStartsOnTheServerLoadsItsPageAndEndsOnGameOver() {
        signInAs("anna@example.com", "secret1")
        val details = openTapGameDetails()
        compose.onNodeWithText("10 points").assertExists()
        compose.onNodeWithText("Open the game").performClick()
        compose.onNodeWithText("Playing this game costs 10 points.").assertExists()
        compose.onNodeWithText("Continue").performClick()

        val game = AppRun.next(details) as GameScreenActivity
        compose.waitUntil(5000) { game.window.decorView.find { it is WebView } != null }
        assertEquals(1, requestsTo("games/1/start"))
        assertEquals(110, koin<IGuestRepository>().getLocalGuest()?.balance)
        val web = game.window.decorView.find { it is WebView } as WebView
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<h1>Tap game</h1>"))

        (shadowOf(web).getJavascriptInterface("GamePlayer") as GamePlayer).gameOver("""{"title":"Game over","message":"You tapped 12 times"}""")
        assertTrue(AppRun.next(game) is GameOverActivity)
        assertTrue(game.isFinishing)
        compose.onNodeWithText("You tapped 12 times").assertExists()
    }

    @Test
    fun signedOutTheGameAsksForSignInInsteadOfItsCost() {
        openTapGameDetails()
        compose.onNodeWithText("Open the game").performClick()
        compose.onNodeWithText("Sign in required").assertExists()
        compose.onNodeWithText("Sign in").performClick()
        assertEquals(0, requestsTo("games/1/start"))
    }
}
