/*
 * Builds the celebration screen in Compose under the app theme. It is one full-size column, padded
 * 24dp, with children centered horizontally and 16dp between them. Subclasses fill the two
 * composable slots and supply both strings, while this class owns the layout and closing.
 */
package it.quanolio.shopping.ui.celebration

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme

/** A celebration: an animation, a title and a description, and a way out. */
abstract class BaseSuccessScreenActivity : ComponentActivity() {

    @Composable
    abstract fun AnimatedView()

    @Composable
    abstract fun UpperButton()

    /**
     * Plain strings rather than composables: the base class styles them, with a 22sp bold title
     * and a 16sp description, both centered.
     */
    abstract fun title(): String

    abstract fun description(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            QuanolioTheme {
                Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Aligned to the end on its own. Its click finishes the activity.
                    CloseButton(Modifier.align(Alignment.End)) { finish() }
                    UpperButton()
                    AnimatedView()
                    // title() and description() are read during composition, so they are called
                    // again whenever this content recomposes.
                    Text(title(), fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Text(description(), fontSize = 16.sp, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
