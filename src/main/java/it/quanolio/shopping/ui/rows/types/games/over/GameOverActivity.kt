/*
 * Shows the end-of-game screen. toGameOverState joins what the game reported, its title and
 * message, with the item's id and title into a Serializable GameOverState. newIntent stores that
 * state as an extra, and onCreate reads it back and draws it, with a close button.
 */
package it.quanolio.shopping.ui.rows.types.games.over

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.api.model.game.GameOverData
import it.quanolio.shopping.ui.composables.appbar.setContentFullScreen
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.black
import java.io.Serializable

/** The game's end, as the game over screen shows it. */
data class GameOverState(val itemId: Int, val itemTitle: String, val title: String, val message: String) : Serializable

fun toGameOverState(source: GameOverData, itemId: Int, itemTitle: String) =
    GameOverState(itemId, itemTitle, source.title, source.message)

/** Shows what the game reported at its end, under the game's title. */
class GameOverActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects the extra that newIntent puts in; without it the cast throws and the activity
        // fails to start.
        val state = intent.getSerializableExtra(GAME_OVER_STATE) as GameOverState
        setContentFullScreen(false) {
            QuanolioTheme {
                // The item title, the bold game title and the message are stacked in the middle of
                // the screen, inset by 22 dp.
                Column(Modifier.fillMaxSize().padding(22.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text(state.itemTitle, color = black, fontSize = 15.sp)
                    Text(state.title, color = black, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    Text(state.message, color = black, fontSize = 15.sp)
                }
                // A separate full-size box, so the close button sits at the top-right corner with
                // the same 22 dp inset, whatever the column holds.
                Box(Modifier.fillMaxSize().padding(22.dp)) {
                    // Closing only finishes this activity; no result is sent back.
                    CloseButton(Modifier.align(Alignment.TopEnd)) { finish() }
                }
            }
        }
    }

    companion object {
        private const val GAME_OVER_STATE = "game_over_state"

        fun newIntent(context: Context, gameOverState: GameOverState): Intent =
            Intent(context, GameOverActivity::class.java).putExtra(GAME_OVER_STATE, gameOverState)
    }
}
