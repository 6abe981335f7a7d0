/*
 * Shows one game decoded from a JSON string, publishes its screen state through a StateFlow, and
 * turns UI events into state changes, analytics calls and navigation events. Opening a game checks
 * sign-in first and cost second: a signed-out user gets a sign-in dialog, a game with a cost gets
 * a confirmation dialog, and any other game navigates with the item re-encoded as JSON. After an
 * activity result the game is fetched again and the whole state is rebuilt; if that result came
 * from sign-in and the game is redeemable, opening is tried again. Every dialog click dismisses
 * the dialog first, and only a positive button then acts.
 */
package it.quanolio.shopping.ui.rows.types.games.details

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.toSignInDialogState
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.ui.composables.common.toRowItemCard
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsDestinations.OpenGame
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsDestinations.SignIn
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsUiEvent.DialogButtonClicked
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsUiEvent.OnActivityResult
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsUiEvent.OnPause
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsUiEvent.OnResume
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsUiEvent.OpenGameClicked
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.launchSafe
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.rx2.await

class GameDetailsViewModel(
    val serializedItem: String,
    val eventLogger: IEventsLogger,
    val api: ConsumerApi,
    val gson: Gson,
    val isUserSignedIn: IUserSignedInUseCase,
    val isPointsEnabled: Boolean
) : NavigationViewModel<GameDetailsDestinations>() {

    /**
     * Initialised before _uiState because property initialisers run in order and the first state
     * is built from this item; refreshGame later replaces it, so reads of item elsewhere see the
     * latest fetched game.
     */
    private var item = deserializeItem(serializedItem)

    private val _uiState: MutableStateFlow<GameDetailsState> =
        MutableStateFlow(item.toGameDetailsState())
    val uiState: StateFlow<GameDetailsState> = _uiState.asStateFlow()

    /**
     * A TypeToken supplies the concrete RowItem.Game type to Gson.
     */
    private fun deserializeItem(serializedItem: String): RowItem.Game =
        gson.fromJson<RowItem.Game>(serializedItem, object : TypeToken<RowItem.Game>() {}.type)

    /**
     * The dialog carries GAME_COSTS as its type so onViewEvent can route the button click back
     * here; the message pairs the number with its plural form, e.g. a cost of 1 versus 5 selects
     * different point wordings.
     */
    private fun gameCostsDialog(cost: Int) = GameDetailsDialogs.GAME_COSTS.let {
        AlertDialogState.Shown(
            it,
            DialogButtonConfig.Shown(L10n(R.string.continue_guide)),
            DialogButtonConfig.Shown(L10n(R.string.close)),
            L10n(R.string.game_cost_to_play, cost, Plural.points(PluralType.Counted(cost)))
        )
    }

    // Games with a cost ask for confirmation before they are opened.
    private fun openGame() {
        // Sign-in is checked before cost, so a signed-out user never sees the cost dialog.
        if (isUserSignedIn()) {
            item.cost?.let {
                _uiState.value = uiState.value.copy(dialogState = gameCostsDialog(it))
            } ?: run { emitNavigationEvent(OpenGame(gson.toJson(item))) }
        } else {
            _uiState.value = uiState.value.copy(dialogState = signInDialog())
        }
    }

    /**
     * Builds a fresh state from the game, so any dialog shown in the previous state is not carried
     * over.
     */
    private fun RowItem.Game.toGameDetailsState() =
        GameDetailsState(
            image = thumbnail,
            titleText = title,
            expiresText = expires.orEmpty(),
            descriptionText = description,
            rewardCards = item.rewards?.map { it.toRowItemCard(false) },
            buttonText = L10n(R.string.open_the_game),
            showButton = canRedeem(this),
            costText = if (isPointsEnabled) {
                // With points enabled and a cost of 10 this gives "10 " followed by the plural for
                // 10; without a cost it stays null.
                cost?.let {
                    "$it ${Plural.points(PluralType.Counted(it))}"
                }
            } else {
                // With points disabled no cost text is shown, yet openGame still asks to confirm a
                // game that has a cost.
                null
            },
            cantRedeemText = cantRedeemMessage
        )

    fun onViewEvent(event: GameDetailsUiEvent) {
        when (event) {
            OpenGameClicked -> openGame()
            is OnActivityResult -> refreshGame(event.isSignInResult)
            OnResume -> eventLogger.logScreenStarted(AnalyticsEvent.ScreenEnum.GAME)
            // Logs the id and title of the current item, which may be the one fetched by
            // refreshGame.
            OnPause -> eventLogger.logScreenStopped(
                AnalyticsEvent.ScreenEnum.GAME,
                item.id,
                item.title
            )
            is DialogButtonClicked -> {
                // Dismissing first means a negative button needs no branch of its own: it only
                // closes the dialog.
                _uiState.value = uiState.value.copy(dialogState = Dismissed)
                when (event.dialogType) {
                    GameDetailsDialogs.GAME_COSTS -> {
                        if (event.dialogButtonType == DialogButtonType.Positive) {
                            emitNavigationEvent(OpenGame(gson.toJson(item)))
                        }
                    }
                    GameDetailsDialogs.SIGN_IN -> {
                        if (event.dialogButtonType == DialogButtonType.Positive) {
                            emitNavigationEvent(SignIn)
                        }
                    }
                }
            }
        }
    }

    /**
     * A game is redeemable only when it has no cant-redeem message; this also decides whether the
     * open button is shown.
     */
    private fun canRedeem(game: RowItem.Game) = game.cantRedeemMessage == null

    /**
     * The item is reassigned before the state is rebuilt so that openGame and later events use the
     * fetched game.
     */
    private fun refreshGame(launchGame: Boolean = false) {
        viewModelScope.launchSafe {
            item = api.getGame(item.id).await()
            _uiState.value = item.toGameDetailsState()
            // launchGame is true only for a sign-in result, and openGame runs its own checks
            // again, so a game with a cost still shows the confirmation dialog.
            if (launchGame && canRedeem(item)) {
                openGame()
            }
        }
    }

    private fun signInDialog() = GameDetailsDialogs.SIGN_IN.toSignInDialogState()
}
