/*
 * Bridges a WebView page's JavaScript to Kotlin: each @JavascriptInterface method can be called
 * from the page and forwards to one constructor callback, and gameOver first decodes its JSON
 * argument into GameOverData with the Koin-injected Gson. Android runs these calls on a WebView
 * background thread, so the callbacks run there as well.
 */
package it.quanolio.shopping.ui.rows.types.games.screen

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import it.quanolio.shopping.api.model.game.GameOverData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class GamePlayer(
    val exitCallback: () -> Unit,
    val gameOverCallback: (GameOverData) -> Unit,
    val showLoadingCallback: () -> Unit,
    val hideLoadingCallback: () -> Unit
) : KoinComponent {
    private val gson: Gson by inject()

    @JavascriptInterface
    fun gameOver(gameOverData: String) {
        // Malformed JSON is only logged, and gameOverCallback is then not called.
        try {
            val gameOverJsonData = gson.fromJson(gameOverData, GameOverData::class.java)
            gameOverCallback(gameOverJsonData)
        } catch (e: Exception) {
            Timber.d(e, "Error parsing GameOverData")
        }
    }

    @JavascriptInterface
    fun exit() {
        exitCallback()
    }

    @JavascriptInterface
    fun showLoading() {
        showLoadingCallback()
    }

    @JavascriptInterface
    fun hideLoading() {
        hideLoadingCallback()
    }
}
