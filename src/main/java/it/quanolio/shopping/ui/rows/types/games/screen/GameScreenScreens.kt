/*
 * Types for the in-app game screen. GameScreenState carries the game's HTML and the base URL it
 * loads against. GameScreenUiEvent lists what the page and the lifecycle report: loaded, error,
 * exit, game over with its data, loading shown or hidden, and dialog buttons.
 * GameScreenDestinations either closes the screen or moves on to the game over screen with its
 * state.
 */
package it.quanolio.shopping.ui.rows.types.games.screen

import android.app.Activity
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import it.quanolio.shopping.api.model.game.GameOverData
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.navigation.ScreenDestination
import it.quanolio.shopping.ui.rows.types.games.over.GameOverState

data class GameScreenState(
    val htmlContent: String? = null,
    val baseUrl: String = "",
)

sealed interface GameScreenUiEvent {
    object GameLoaded : GameScreenUiEvent
    object GameError : GameScreenUiEvent
    data class DialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType) : GameScreenUiEvent
    object GameExit : GameScreenUiEvent
    data class GameOver(val gameOverData: GameOverData) : GameScreenUiEvent
    object OnResume : GameScreenUiEvent
    object OnPause : GameScreenUiEvent
    object ShowLoading : GameScreenUiEvent
    object HideLoading : GameScreenUiEvent
}

sealed interface GameScreenDestinations : ScreenDestination {
    object Close : GameScreenDestinations
    data class GameOver(val gameOverState: GameOverState) : GameScreenDestinations
}

/** The game page stays in the WebView; a link it follows opens outside the app. */
class GameScreenWebViewClient(val htmlContent: String, private val activity: Activity) : WebViewClient() {
    /**
     * Every navigation the page asks for goes to the system as an ACTION_VIEW intent, and
     * returning true stops the WebView loading it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        return true
    }
}
