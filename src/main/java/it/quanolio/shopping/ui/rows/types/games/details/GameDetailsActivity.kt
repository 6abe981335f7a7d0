/*
 * Shows a full-screen details page for a game described by a serialized item string carried in the
 * launching intent. The activity builds its view model from that string, renders the view model's
 * state flow with Compose, and forwards lifecycle, click and dialog events back to it. Navigation
 * events from the view model are turned into launches of the game screen or the sign-in flow
 * through result launchers. Both launchers report their outcome to the view model as an
 * activity-result event, so what happens after returning is decided there.
 */
package it.quanolio.shopping.ui.rows.types.games.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.api.model.media.getMobileOrFallback
import it.quanolio.shopping.ui.composables.appbar.setContentFullScreen
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.common.ErrorHandlingImageComposable
import it.quanolio.shopping.ui.composables.common.ItemCardView
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.composables.dialog.StatefulAlertDialog
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.ui.rows.types.games.screen.GameScreenActivity
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import it.quanolio.shopping.ui.signup.auth.AuthScreenType
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Activity for showing the game details, like name description and number of points to redeem it.
 */
internal class GameDetailsActivity : AppCompatActivity() {

    /**
     * The view model is created lazily on first access and receives the SERIALIZED_ITEM extra as
     * its parameter; getStringExtra yields null if the activity was started with an intent that
     * lacks this extra.
     */
    val viewModel: GameDetailsViewModel by viewModel {
        parametersOf(intent.getStringExtra(SERIALIZED_ITEM))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentFullScreen(false) {
            QuanolioTheme {
                ScreenContent(
                    model = viewModel
                )
            }
        }

        // Both launchers are registered inside onCreate because registerForActivityResult must be
        // called before the activity reaches the started state, otherwise it throws.
        val gameScreenActivityLauncher = activityLauncher(false)
        val signInActivityLauncher = activityLauncher(true)

        // Each destination maps to one launcher: OpenGame passes its serialized item on to the
        // game screen, while SignIn opens the auth screen in its in-context mode, tagged with the
        // game screen enum.
        observeNavigationEvents(viewModel) { screenDestination ->
            when (screenDestination) {
                is GameDetailsDestinations.OpenGame -> gameScreenActivityLauncher.launch(
                    GameScreenActivity.createIntent(
                        this,
                        screenDestination.serializedItem
                    )
                )

                GameDetailsDestinations.SignIn -> signInActivityLauncher.launch(
                    AuthActivity.createIntent(
                        this,
                        AuthScreenType.InContext(AnalyticsEvent.ScreenEnum.GAME)
                    )
                )
            }
        }
    }

    /**
     * Pause and resume are forwarded as UI events so the view model sees when this screen leaves
     * and returns to the foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel.onViewEvent(GameDetailsUiEvent.OnPause)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewEvent(GameDetailsUiEvent.OnResume)
    }

    /**
     * Only a launcher built with showNextGame true can report true: for the sign-in launcher,
     * RESULT_OK gives OnActivityResult(true) and any other code, such as RESULT_CANCELED, gives
     * false. The game screen launcher is built with false, so it always reports false whatever
     * result it receives.
     */
    private fun activityLauncher(showNextGame: Boolean): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (showNextGame && result.resultCode == Activity.RESULT_OK) {
                viewModel.onViewEvent(GameDetailsUiEvent.OnActivityResult(true))
            } else viewModel.onViewEvent(GameDetailsUiEvent.OnActivityResult(false))
        }

    @Composable
    private fun ScreenContent(model: GameDetailsViewModel) {
        // collectAsState subscribes to the uiState flow and recomposes the state overload on each
        // emission; the split lets the preview render a plain state without a view model.
        ScreenContent(model.uiState.collectAsState().value)
    }

    @Composable
    private fun ScreenContent(state: GameDetailsState) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .verticalScroll(rememberScrollState())
        ) {
            // The aspect ratio is width over height as a float, so a 1200 by 600 image gives 2.0
            // rather than an integer quotient.
            ErrorHandlingImageComposable(
                modifier = Modifier
                    .fillMaxWidth(),
                uri = state.image.urls.getMobileOrFallback(),
                resRatio = state.image.width.toFloat() / state.image.height
            )

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = state.titleText,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = black,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = state.expiresText,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = medium,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
            )

            // The cost line and its spacer appear together, so a null costText leaves no gap
            // between the expiry and description texts.
            if (state.costText != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = state.costText,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = state.descriptionText,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
            )

            // A null rewardCards list hides the row and both 24dp spacers around it.
            state.rewardCards?.let { cards ->
                Spacer(modifier = Modifier.height(24.dp))
                RewardList(rewards = cards)
                Spacer(modifier = Modifier.height(24.dp))
            }

            Spacer(modifier = Modifier.weight(1f))

            // The column always ends with trailing space: 32dp after the cannot-redeem message
            // when there is one, or 64dp on its own when there is not.
            if (state.cantRedeemText != null) {
                Text(
                    text = state.cantRedeemText,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = 16.dp),
                    color = medium,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(32.dp))
            } else Spacer(modifier = Modifier.height(64.dp))
        }

        // This box is emitted after the column in the same parent, so it is drawn over the
        // scrolling content and keeps the close button at the top end and the action button at the
        // bottom centre, 22dp from the edges, while the column scrolls underneath.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(22.dp)
        ) {
            CloseButton(
                modifier = Modifier.align(Alignment.TopEnd), onClick = { finish() })

            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                // The button appears only when showButton is set; a click only sends
                // OpenGameClicked, and any navigation that follows comes back through the view
                // model's navigation events.
                if (state.showButton) {
                    QuanolioButton(
                        modifier = Modifier.fillMaxWidth(),
                        buttonState = QuanolioButtonState.Enabled(
                            buttonText = state.buttonText,
                            onClick = {
                                viewModel.onViewEvent(GameDetailsUiEvent.OpenGameClicked)
                            }),
                    )
                }
            }
        }

        // The dialog is always part of the composition, and what it shows is driven by
        // dialogState; each button press is forwarded together with the dialog type and which
        // button was pressed.
        StatefulAlertDialog(
            dialogState = state.dialogState,
            action = { type, buttonType ->
                viewModel.onViewEvent(GameDetailsUiEvent.DialogButtonClicked(type, buttonType))
            })
    }

    /**
     * Cards have a fixed width of 140dp with 10dp gaps and 16dp side padding, so the first card
     * lines up with the texts above it. Items are keyed by reward id, so ids must be unique within
     * the list, since duplicate keys make the lazy row throw.
     */
    @Composable
    fun RewardList(rewards: List<RowRewardCardConfig>) =
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            items(
                rewards,
                key = { it.id },
            ) { reward ->
                ItemCardView(
                    modifier = Modifier.width(140.dp),
                    rowRewardCardConfig = reward
                )
            }
        }

    @Preview
    @Composable
    private fun GameDetailsPreview() {
        // Fields that are not listed here, such as the dialog state and the cannot-redeem text,
        // take their declared defaults.
        val state = GameDetailsState(
            image = Media.placeholder(),
            expiresText = "Expires on September 30, 2022",
            titleText = "Spin the wheel",
            descriptionText = "Spin the wheel and win a selection of rewards.",
            buttonText = "button",
            costText = "30 points",
            showButton = true,
            rewardCards = listOf(
                RowRewardCardConfig.getTestData(0),
                RowRewardCardConfig.getTestData(1, "two rows title aaa bbb ccc", null),
                RowRewardCardConfig.getTestData(2),
                RowRewardCardConfig.getTestData(3)
            )
        )

        ScreenContent(state)
    }

    companion object {
        /**
         * The same key is written by createIntent and read when the view model is built, so both
         * sides must use this constant.
         */
        private const val SERIALIZED_ITEM = "serialized_item"

        /**
         * Starting the screen through this factory ensures the serialized item extra is present
         * for the view model parameter.
         */
        fun createIntent(context: Context, itemSerialized: String): Intent =
            Intent(context, GameDetailsActivity::class.java).apply {

                putExtra(SERIALIZED_ITEM, itemSerialized)
            }
    }
}
