/*
 * Types for the game details screen. GameDetailsState holds the image and texts a screen draws,
 * with cost, reward cards and a cannot-redeem text left null when absent, and no dialog shown
 * until dialogState is set. GameDetailsUiEvent lists what the screen reports: opening the game, an
 * activity result flagged as sign-in or not, resume, pause and dialog buttons. OpenGame carries
 * the game as a serialized string, and GameDetailsDialogs names the two dialogs a
 * DialogButtonClicked can refer to.
 */
package it.quanolio.shopping.ui.rows.types.games.details

import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.navigation.ScreenDestination

data class GameDetailsState(
    val image: Media,
    val titleText: String,
    val expiresText: String,
    val descriptionText: String,
    val buttonText: String,
    val showButton: Boolean,
    val costText: String? = null,
    val rewardCards: List<RowRewardCardConfig>? = null,
    val cantRedeemText: String? = null,
    val dialogState: AlertDialogState = Dismissed,
)

sealed interface GameDetailsUiEvent {
    object OpenGameClicked : GameDetailsUiEvent
    data class OnActivityResult(val isSignInResult: Boolean) : GameDetailsUiEvent
    object OnResume : GameDetailsUiEvent
    object OnPause : GameDetailsUiEvent
    data class DialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType) : GameDetailsUiEvent
}

sealed interface GameDetailsDestinations : ScreenDestination {
    data class OpenGame(val serializedItem: String) : GameDetailsDestinations
    object SignIn : GameDetailsDestinations
}

enum class GameDetailsDialogs : DialogType { GAME_COSTS, SIGN_IN }
