/*
 * Runs the game screen by decoding the game item from a JSON string, asking the server to start
 * the game and publishing the returned HTML and base URL through uiState for the view to load.
 * Later events from the view arrive in onViewEvent and become loading or error dialog changes,
 * analytics calls or navigation events. Loading and error state live in a
 * LoadingErrorDialogDelegate, and the interface overrides forward to it. The loading shown by
 * loadGame stays up until a GameLoaded or HideLoading event arrives.
 */
package it.quanolio.shopping.ui.rows.types.games.screen

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.dialogs.ErrorDialogTypes
import it.quanolio.shopping.ui.dialogs.ILoadingErrorDialogDelegate
import it.quanolio.shopping.ui.dialogs.LoadingErrorDialogDelegate
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.rows.types.games.over.toGameOverState
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.launchSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await

class GameScreenViewModel(
    serializedItem: String,
    private val api: ConsumerApi,
    val eventLogger: IEventsLogger,
    val cacheCleaner: ICacheCleaner,
    val guestRepository: IGuestRepository,
    val gson: Gson
) : NavigationViewModel<GameScreenDestinations>(), ILoadingErrorDialogDelegate {
    private val loadingErrorDialogDelegate = LoadingErrorDialogDelegate()

    /**
     * Decoded during construction, so a malformed string throws and the view model is never
     * created.
     */
    private val item: RowItem.Game = deserializeItem(serializedItem)

    override val errorDialogState
        get() = loadingErrorDialogDelegate.errorDialogState
    override val loadingState
        get() = loadingErrorDialogDelegate.loadingState

    private val _uiState = MutableStateFlow(GameScreenState())
    val uiState: StateFlow<GameScreenState> = _uiState.asStateFlow()

    /**
     * Keep this below the properties it uses. Initializers and init blocks run in declaration
     * order, so moving it up would reach loadGame before the delegate, item or _uiState exist.
     */
    init {
        loadGame()
    }

    private fun deserializeItem(serializedItem: String): RowItem.Game {
        // The anonymous subclass records RowItem.Game as the target type for Gson.
        val token = object : TypeToken<RowItem.Game>() {}
        return gson.fromJson(serializedItem, token.type)
    }

    fun onViewEvent(event: GameScreenUiEvent) {
        when (event) {
            is GameScreenUiEvent.GameLoaded -> {
                // loadGame never dismisses loading on success, so the spinner stays until the page
                // reports that it has loaded.
                dismissLoading()
            }

            is GameScreenUiEvent.GameError -> {
                showErrorDialog(L10n(R.string.error_unknown_try_again))
            }

            is GameScreenUiEvent.DialogButtonClicked -> {
                // Only SERVER_ERROR dialogs react. Positive dismisses the dialog and repeats the
                // whole load, including showing loading again, and Negative closes the screen.
                // Other dialog types are ignored.
                if (event.dialogType == ErrorDialogTypes.SERVER_ERROR) {
                    when (event.dialogButtonType) {
                        DialogButtonType.Positive -> {
                            dismissErrorDialog()
                            loadGame()
                        }

                        DialogButtonType.Negative -> {
                            emitNavigationEvent(GameScreenDestinations.Close)
                        }
                    }
                }
            }

            is GameScreenUiEvent.GameExit -> {
                emitNavigationEvent(GameScreenDestinations.Close)
            }

            is GameScreenUiEvent.GameOver -> {
                // Caches are expired here as well as after startGame. The result then becomes a
                // GameOver destination tagged with this item's id and title.
                cacheCleaner.expireRowsAndRewardsCache()
                emitNavigationEvent(
                    GameScreenDestinations.GameOver(
                        toGameOverState(
                            source = event.gameOverData,
                            itemId = item.id,
                            itemTitle = item.title
                        )
                    )
                )
            }

            is GameScreenUiEvent.OnResume -> {
                eventLogger.logScreenStarted(AnalyticsEvent.ScreenEnum.GAME_PLAY)
            }

            is GameScreenUiEvent.OnPause -> {
                // Start is logged with the screen only, while stop also carries the item id and
                // title.
                eventLogger.logScreenStopped(
                    AnalyticsEvent.ScreenEnum.GAME_PLAY, item.id, item.title
                )
            }

            GameScreenUiEvent.ShowLoading -> {
                showLoading()
            }

            GameScreenUiEvent.HideLoading -> {
                dismissLoading()
            }
        }
    }

    private fun loadGame() {
        showLoading()
        // A failure anywhere in the block hands its message to showErrorDialog.
        viewModelScope.launchSafe(
            onErrorMessage = ::showErrorDialog
        ) {
            val response = api.startGame(item.id).await()
            // The guest data is saved and the caches are expired before uiState changes, so the
            // page reaches the view only after both steps.
            guestRepository.setLocalGuest(response.guest)
            cacheCleaner.expireRowsAndRewardsCache()
            _uiState.update { it.copy(htmlContent = response.html, baseUrl = response.baseUrl) }
        }
    }

    /**
     * These overrides let the view read and drive dialog state through this view model, while the
     * delegate holds that state.
     */
    override fun showErrorDialog(message: String) {
        loadingErrorDialogDelegate.showErrorDialog(message)
    }

    override fun dismissErrorDialog() {
        loadingErrorDialogDelegate.dismissErrorDialog()
    }

    override fun showLoading() {
        loadingErrorDialogDelegate.showLoading()
    }

    override fun dismissLoading() {
        loadingErrorDialogDelegate.dismissLoading()
    }
}
