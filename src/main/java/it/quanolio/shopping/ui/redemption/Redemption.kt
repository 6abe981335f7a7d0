/*
 * Holds the data that travels with the redemption confirmation screen and the timer that drives
 * it. RedemptionConfirmationConfig is Parcelable so it can be carried in an intent.
 * RedemptionContentState and RedemptionTimerState are what the screen draws, and the events and
 * destinations carry taps in and navigation out. TimerUseCase picks a counting direction from
 * whether a limit was given and leaves the ticking to tickTimer.
 */
package it.quanolio.shopping.ui.redemption

import android.os.Parcelable
import it.quanolio.shopping.ui.navigation.ScreenDestination
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.parcelize.Parcelize

/** What the confirmation screen shows of a redeemed reward. */
@Parcelize
data class RedemptionConfirmationConfig(
    val id: Int,
    val title: String,
    val imageUrl: String?,
    val imageRatio: Float,
    val code: String?,
    val codeImageUrl: String?,
    val codeImageRatio: Float,
    /** Seconds the code is valid for; none when it doesn't expire. */
    val timer: Int?,
    val isUserOrExternal: Boolean,
    val switchPaySuccessMessage: String?,
    val redemptionMessage: String,
) : Parcelable

data class RedemptionContentState(
    val id: Int,
    val isChecked: Boolean,
    val isActive: Boolean,
    val formText: String,
    val isFormVisible: Boolean,
    val isTimerVisible: Boolean,
    val rewardTitle: String,
    val rewardImage: String?,
    val rewardImageRatio: Float,
    val rewardCode: String?,
    val rewardCodeImage: String?,
    val rewardCodeImageRatio: Float,
    val switchPayText: String?,
    val isDialogVisible: Boolean = false,
)

/**
 * timerSecondsCount is in whole seconds. The screen shows it as minutes and zero-padded seconds,
 * so 125 appears as 2:05.
 */
data class RedemptionTimerState(val isRunning: Boolean, val timerSecondsCount: Int)

enum class CounterDirection { Incremental, Decremental }

sealed class RedemptionConfirmationEvent {
    object CloseClicked : RedemptionConfirmationEvent()
    object PickedUpRewardClicked : RedemptionConfirmationEvent()
}

sealed class RedemptionConfirmationDestinations : ScreenDestination {
    object Close : RedemptionConfirmationDestinations()
    data class SuccessScreen(val message: String) : RedemptionConfirmationDestinations()
}

interface ITimerUseCase {
    operator fun invoke(initialTimerValue: Int?): Flow<RedemptionTimerState>
}

/** Counts a code's seconds down; without a limit, counts the seconds since it was shown. */
class TimerUseCase : ITimerUseCase {
    /**
     * The flow is cold: nothing ticks until it is collected, and each collector gets its own
     * count. A null limit counts up, and 300 counts down.
     */
    override operator fun invoke(initialTimerValue: Int?): Flow<RedemptionTimerState> = flow {
        tickTimer(initialTimerValue, if (initialTimerValue == null) CounterDirection.Incremental else CounterDirection.Decremental)
    }
}
