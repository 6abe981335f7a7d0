/*
 * Hosts an HTML game in a full-screen WebView and passes the page's callbacks, lifecycle changes
 * and close clicks to a GameScreenViewModel. The view model is built from a serialized item string
 * carried in the launching Intent. Its uiState drives the layout, and the WebView appears only
 * once htmlContent is non-null. The page reports exit, game over and loading through a JavaScript
 * object named "GamePlayer", and each of its four lambdas becomes a UI event. Navigation events
 * either finish the activity or open GameOverActivity and then finish, while error-dialog and
 * loading events are observed alongside.
 */
package it.quanolio.shopping.ui.rows.types.games.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import it.quanolio.shopping.ui.composables.appbar.setContentFullScreen
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.dialogs.observeErrorDialogEvents
import it.quanolio.shopping.ui.dialogs.observeLoadingEvents
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.ui.rows.types.games.over.GameOverActivity

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class GameScreenActivity : AppCompatActivity() {

    /**
     * The view model gets the serialized item from the Intent extra; getStringExtra returns null
     * if the activity was started without that extra.
     */
    private val viewModel: GameScreenViewModel by viewModel {
        parametersOf(intent.getStringExtra(SERIALIZED_ITEM))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentFullScreen(false) {
            QuanolioTheme { ScreenContent(viewModel) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause is forwarded to the view model as a UI event rather than handled here.
        viewModel.onViewEvent(GameScreenUiEvent.OnPause)
    }

    override fun onResume() {
        super.onResume()
        // Resume is forwarded the same way as pause.
        viewModel.onViewEvent(GameScreenUiEvent.OnResume)
    }

    @Composable
    private fun ComposeWebView(htmlContent: String, baseUrl: String) {
        // AndroidView runs the factory only when the view is first created, and no update block is
        // given, so later changes to htmlContent or baseUrl do not reload the page.
        AndroidView(factory = { ctx ->
            WebView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                webViewClient = GameScreenWebViewClient(htmlContent, this@GameScreenActivity)
                // JavaScript has to be on for the page to call the GamePlayer interface added
                // below.
                settings.javaScriptEnabled = true
                // Bridge through which the game page reports exit, game over and loading state
                addJavascriptInterface(
                    GamePlayer(
                        { viewModel.onViewEvent(GameScreenUiEvent.GameExit) },
                        { gameOverData ->
                            viewModel.onViewEvent(GameScreenUiEvent.GameOver(gameOverData))
                        },
                        { viewModel.onViewEvent(GameScreenUiEvent.ShowLoading) },
                        { viewModel.onViewEvent(GameScreenUiEvent.HideLoading) },
                    ),
                    "GamePlayer",
                )
                // The page comes from the in-memory string, and baseUrl is the base against which
                // relative resources in it are resolved.
                loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", "")
            }
        })
    }

    @Composable
    private fun GameScreenPreview() {
        ScreenContent(
            GameScreenState(
                htmlContent = "content",
                baseUrl = "baseUrl",
            )
        )
    }

    @Composable
    private fun ScreenContent(model: GameScreenViewModel) {
        // collectAsState recomposes the stateless overload each time uiState emits.
        val state: GameScreenState by model.uiState.collectAsState()
        ScreenContent(state)

        observeNavigationEvents(model) {
            when (it) {
                is GameScreenDestinations.Close -> finish()
                is GameScreenDestinations.GameOver -> {
                    // The result screen is started before finish(), so the game screen is dropped
                    // from the back stack.
                    startActivity(GameOverActivity.newIntent(this, it.gameOverState))
                    finish()
                }
            }
        }
        // Button clicks go back to the view model with both the dialog type and the button type.
        observeErrorDialogEvents(model) { dialogType, dialogButtonType ->
            model.onViewEvent(GameScreenUiEvent.DialogButtonClicked(dialogType, dialogButtonType))
        }

        observeLoadingEvents(model)
    }

    @Composable
    private fun ScreenContent(state: GameScreenState) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            state.htmlContent?.let {
                ComposeWebView(it, state.baseUrl)
            }
            // Declared after the WebView, this padded Box draws on top of it, so the close button
            // stays visible over the game.
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(22.dp), contentAlignment = Alignment.TopStart) {
                CloseButton(
                    modifier = Modifier.align(Alignment.TopEnd),
                    onClick = { viewModel.onViewEvent(GameScreenUiEvent.GameExit) },
                )
            }
        }
    }

    companion object {
        /**
         * This key is shared by createIntent and the view model parameter lookup.
         */
        private const val SERIALIZED_ITEM = "serialized_item"

        fun createIntent(context: Context, itemSerialized: String): Intent =
            Intent(context, GameScreenActivity::class.java).apply {
                putExtra(SERIALIZED_ITEM, itemSerialized)
            }
    }
}
