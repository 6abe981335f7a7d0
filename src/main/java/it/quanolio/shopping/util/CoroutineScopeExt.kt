/*
 * Launches a coroutine, on the IO dispatcher by default, that catches what the block throws. Each
 * failure is passed both raw and as a network-error message.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.api.errors.getNetworkError

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.launchSafe(
    onError: (Throwable) -> Unit = { },
    onErrorMessage: (String) -> Unit = {},
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Unit
) {
    launch(dispatcher) {
        try {
            block()
        } catch (thr: Throwable) {
            // A cancellation goes on to the scope; every other Throwable is reported to the callbacks
            if (thr is CancellationException) throw thr
            onError.invoke(thr)
            // Both callbacks run inside the launched coroutine, so they run on its dispatcher, IO
            // unless told otherwise, and not on the main thread.
            onErrorMessage.invoke(thr.getNetworkError().message)
        }
    }
}
