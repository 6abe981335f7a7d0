/*
 * Drives the redemption confirmation screen from three flows: content state seeded from the
 * config, the device roll value, and a timer flow collected from construction onward. Each timer
 * tick passes through updateRedemptionState, which marks the redemption inactive and unchecked
 * once the seconds go below zero. The view model registers itself as roll listener when created
 * and unregisters in onCleared. Picking up the reward logs the current timer seconds, stores the
 * id, then navigates to the success screen.
 */
package it.quanolio.shopping.ui.redemption

import androidx.lifecycle.viewModelScope
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IStorageRepository
import it.quanolio.shopping.sensor.rotation.DeviceRollListener
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.exhaustive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class RedemptionConfirmationViewModel(
    private val initialConfig: RedemptionConfirmationConfig,
    private val eventsLogger: IEventsLogger,
    private val deviceRollMonitor: IDeviceRollMonitor,
    private val storageRepository: IStorageRepository,
    timerUseCase: ITimerUseCase
) : NavigationViewModel<RedemptionConfirmationDestinations>(),
    DeviceRollListener {

    private val _redemptionState = MutableStateFlow(
        RedemptionContentState(
            id = initialConfig.id,
            isChecked = initialConfig.timer == null || initialConfig.timer >= 0,
            isActive = true,
            formText = if (initialConfig.isUserOrExternal) L10n(R.string.done) else L10n(R.string.redemption_confirmation_button),
            isFormVisible = initialConfig.timer != null,
            isTimerVisible = initialConfig.timer != null,
            rewardTitle = initialConfig.title,
            rewardImage = initialConfig.imageUrl,
            rewardImageRatio = initialConfig.imageRatio,
            rewardCode = initialConfig.code,
            rewardCodeImage = initialConfig.codeImageUrl,
            rewardCodeImageRatio = initialConfig.codeImageRatio,
            switchPayText = initialConfig.switchPaySuccessMessage
        )
    )
    val redemptionState: StateFlow<RedemptionContentState> = _redemptionState

    private val _rollState = MutableStateFlow(0.0)
    val rollState: StateFlow<Double> = _rollState

    /**
     * Eager sharing collects in viewModelScope even with no UI collector, so expiry is detected
     * regardless; (false, 0) is the value until the first tick.
     */
    val timerState = timerUseCase(initialConfig.timer)
        .onEach { updateRedemptionState(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, RedemptionTimerState(false, 0))

    init {
        deviceRollMonitor.registerListener(this)
    }

    // Deactivates the redemption once the timer has run out.
    private fun updateRedemptionState(timerState: RedemptionTimerState) {
        val redemptionState = _redemptionState.value
        // The isActive check limits the update to the first negative tick, such as -1; later ticks
        // find the redemption already inactive.
        if (timerState.timerSecondsCount < 0 && redemptionState.isActive) {
            viewModelScope.launch {
                _redemptionState.emit(redemptionState.copy(isChecked = false, isActive = false))
            }
        }
    }

    override fun onCleared() {
        deviceRollMonitor.unregisterListener(this)
        super.onCleared()
    }

    fun onViewEvent(event: RedemptionConfirmationEvent) = when (event) {
        is RedemptionConfirmationEvent.CloseClicked -> emitNavigationEvent(RedemptionConfirmationDestinations.Close)
        is RedemptionConfirmationEvent.PickedUpRewardClicked -> {
            // Before the first tick this logs 0 from the placeholder timer state.
            eventsLogger.logPickedUpRewardClicked(timerState.value.timerSecondsCount)
            storageRepository.saveRedeemedId(redemptionState.value.id)
            emitNavigationEvent(RedemptionConfirmationDestinations.SuccessScreen(initialConfig.redemptionMessage))
        }
    }.exhaustive

    fun hideDialog() {
        viewModelScope.launch {
            _redemptionState.emit(_redemptionState.value.copy(isDialogVisible = false))
        }
    }

    override fun onRollChange(roll: Double) {
        viewModelScope.launch {
            // Every roll value the monitor reports replaces the previous one in rollState.
            _rollState.emit(roll)
        }
    }

    fun showDialog() {
        viewModelScope.launch {
            _redemptionState.emit(_redemptionState.value.copy(isDialogVisible = true))
        }
    }
}
