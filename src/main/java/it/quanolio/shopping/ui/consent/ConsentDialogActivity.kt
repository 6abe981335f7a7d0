/*
 * Shows a scrollable consent screen, built with Compose from a ConsentDialogInfo carried in the
 * launching Intent, and returns the user's choice to the caller as an activity result. Koin
 * creates the view model with that info as a parameter. The activity renders the view model's
 * uiState and forwards every accept, cancel, toggle and link click to it. The view model answers
 * with navigation events: accept and cancel set RESULT_OK or RESULT_CANCELED and finish, while a
 * browser event opens a URL. Callers build the Intent with newInstance, so the info sits under the
 * same key the view model lookup reads.
 */
package it.quanolio.shopping.ui.consent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.consent.ConsentDialogInfo
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.util.openUrlInBrowser
import it.quanolio.shopping.util.replaceNewLineForHtmlTag
import it.quanolio.shopping.util.replacePointPlaceholders
import it.quanolio.shopping.util.setHtmlText
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsentDialogActivity : ComponentActivity() {

    /**
     * The view model is created lazily on first access. The Parcelable is read from the intent
     * under INFO_KEY, and if the extra is absent, null is passed as the parameter.
     */
    private val viewModel: ConsentDialogViewModel by viewModel { parametersOf(intent?.getParcelableExtra(INFO_KEY)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val systemUiController = rememberSystemUiController()
            // SideEffect runs after every successful composition, so the system bars are set back
            // to transparent with dark icons whenever this content recomposes.
            SideEffect {
                systemUiController.setSystemBarsColor(color = Color.Transparent, darkIcons = true)
            }
            QuanolioTheme {
                // collectAsState subscribes to the view model's state, so a new state, such as the
                // accept button becoming active, recomposes the whole dialog.
                ConsentDialogContent(viewModel.uiState.collectAsState().value)
                // Subscribes to the view model's navigation events, which are the only place where
                // this activity sets a result and finishes.
                listenForNavigationEvents()
            }
        }
    }

    @Composable
    private fun AcceptButton(buttonText: String, isEnabled: Boolean, modifier: Modifier) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // In the inactive case the button is built as Disabled, which has no onClick, so
            // acceptClicked can only be reached once the state reports acceptButtonActive.
            QuanolioButton(
                if (isEnabled) QuanolioButtonState.Enabled(
                    buttonText = buttonText,
                    onClick = { viewModel.acceptClicked() }
                ) else QuanolioButtonState.Disabled(buttonText = buttonText),
                modifier = Modifier.fillMaxWidth()
            )
        }
        // The spacer sits outside the box and adds a 16dp gap below the button in the parent
        // Column.
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    private fun CancelButton(info: ConsentDialogInfo, modifier: Modifier) {
        // The whole full-width box is clickable, not only the label, so a tap anywhere across the
        // row calls cancelClicked.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .clickable(onClick = { viewModel.cancelClicked() }),
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.padding(vertical = 8.dp),
                text = info.cancelButton,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                color = mallColors.action
            )
        }
    }

    @Composable
    private fun Divider() {
        // A 1dp-high spacer with a 1dp border draws a thin grey separator line across the full
        // width.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .border(width = 1.dp, color = Color(0xFFEAEEF1), shape = RectangleShape)
        )
    }

    /**
     * Renders one switch row followed by a divider. The callback receives the toggle, its position
     * in the list and the new checked value, and defaults to doing nothing.
     */
    @Composable
    private fun Toggle(toggle: ConsentDialogInfo.Toggle, index: Int, onCheckedChanged: (toggle: ConsentDialogInfo.Toggle, index: Int, isChecked: Boolean) -> Unit = { _, _, _ -> }) {
        Row(Modifier.fillMaxWidth().wrapContentHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The checked flag is local state seeded from toggle.turnedOn only on first
            // composition. Because remember has no key, a later change to turnedOn for the same
            // slot does not reset it.
            var state by remember { mutableStateOf(toggle.turnedOn) }
            // The local state is flipped by negation, while the callback gets the value Switch
            // supplies, so both agree only while the local state matches what the switch shows.
            Switch(checked = state, onCheckedChange = {
                state = !state
                onCheckedChanged(toggle, index, it)
            }, modifier = Modifier.padding(start = 16.dp, end = 12.dp).wrapContentHeight(), colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = mallColors.state,
                checkedTrackAlpha = 1f
            ))
            Text(
                color = Color.Black,
                text = toggle.text,
                fontWeight = FontWeight.Normal,
                fontSize = 15.sp,
                modifier = Modifier.wrapContentHeight().padding(vertical = 8.dp).padding(end = 12.dp)
            )
        }
        Divider()
    }

    @Composable
    private fun UrlButton(button: ConsentDialogInfo.URLButton, modifier: Modifier) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // A click passes both the label and the url to the view model, which decides what
            // navigation event to emit.
            QuanolioButton(
                QuanolioButtonState.Enabled(
                    buttonText = button.text,
                    backgroundBrush = SolidColor(Color.White),
                    textColor = mallColors.action,
                    onClick = { viewModel.openUrl(button.text, button.url) }
                ),
                modifier = Modifier.fillMaxWidth()
            )
        }
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    fun ConsentDialogContent(consentDialogState: ConsentDialogState) {
        val consentDialogInfo = consentDialogState.consentDialogInfo

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(top = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each chained padding call returns a new modifier, so this shared horizontal padding
            // is not changed by the per-element bottom padding added below.
            val paddingModifier = Modifier.padding(horizontal = 16.dp)
            Text(
                modifier = paddingModifier.padding(bottom = 8.dp),
                text = consentDialogInfo.title,
                fontWeight = FontWeight.Medium,
                fontSize = 18.sp,
                color = Color.Black
            )
            // Newlines are first turned into HTML tags and the point placeholders replaced; the
            // result is then rendered as HTML by a TextView.
            HtmlText(
                modifier = paddingModifier.padding(bottom = 16.dp),
                text = consentDialogInfo.text
                    .replaceNewLineForHtmlTag()
                    .replacePointPlaceholders
            )
            // A divider is drawn only before the first toggle, and each Toggle draws its own
            // divider after itself. With three toggles this gives four lines framing the list;
            // with none, no divider appears at all.
            consentDialogInfo.toggles.forEachIndexed { index, element ->
                if (index == 0)
                    Divider()
                // The index is the toggle's position in the toggles list, which lets the view
                // model tell apart toggles that share the same text.
                Toggle(element, index, viewModel::onToggleSwitched)
            }
            Spacer(Modifier.height(24.dp))
            AcceptButton(
                consentDialogInfo.acceptButton,
                consentDialogState.acceptButtonActive,
                paddingModifier
            )
            // One outlined button is drawn per URL button, in list order, between the accept and
            // cancel controls. An empty list draws nothing.
            consentDialogInfo.urlButtons.forEach { UrlButton(it, paddingModifier) }
            CancelButton(consentDialogInfo, paddingModifier)
        }
    }

    @Composable
    fun HtmlText(modifier: Modifier, text: String) {
        // The factory runs only when the view is first created, and there is no update block, so
        // the TextView keeps the text it was created with even if a later state carries different
        // text.
        AndroidView(
            modifier = modifier,
            factory = { context ->
                TextView(context).apply {
                    setHtmlText(text)
                    setTextColor(resources.getColor(R.color.black))
                    textSize = 15f
                }
            }
        )
    }

    /**
     * Maps each destination emitted by the view model to an activity action: finishing with a
     * result code, or opening the given URL.
     */
    private fun listenForNavigationEvents() {
        observeNavigationEvents(viewModel) {
            when (it) {
                is ConsentDialogDestinations.AcceptDestination -> {
                    // The result is set before finish so that the caller receives RESULT_OK when
                    // the activity closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is ConsentDialogDestinations.CancelDestination -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                is ConsentDialogDestinations.BrowserDestination -> openUrlInBrowser(it.url)
            }
        }
    }

    companion object {
        private const val INFO_KEY = "INFO_KEY"
        /**
         * Builds the Intent that launches this dialog. A null info is still stored under INFO_KEY,
         * and that null then reaches the view model as its parameter.
         */
        fun newInstance(info: ConsentDialogInfo?, context: Context): Intent =
            Intent(context, ConsentDialogActivity::class.java).apply {
                putExtra(INFO_KEY, info)
            }
    }
}
