/*
 * Produces an endless once-per-second stream of timer states for the redemption screen.
 */
package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Emits the timer state once per second, counting in the given direction.
internal suspend fun FlowCollector<RedemptionTimerState>.tickTimer(
    initialTimerValue: Int?,
    counterDirection: CounterDirection
) {
    var counter = initialTimerValue ?: 0
    while (true) {
        if (counterDirection == CounterDirection.Decremental) {
            counter--
        } else if (counterDirection == CounterDirection.Incremental) {
            counter++
        }
        // The step happens before the first emit, so a Decremental start of 3 emits 2 first; a
        // null start emits -1 marked false.
        emit(RedemptionTimerState(counter >= 0, counter))
        delay(1000)
    }
}
