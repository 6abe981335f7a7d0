/*
 * Base view model for one-shot navigation events: destinations go through an unbuffered channel
 * and reach a collecting screen once each.
 */
package it.quanolio.shopping.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class NavigationViewModel<T : ScreenDestination> : ViewModel() {
    private val _navigationChannel: Channel<T> = Channel()
    val navigationChannel: Flow<T> = _navigationChannel.receiveAsFlow()

    internal fun emitNavigationEvent(destination: T) {
        // A send waits until a collector receives it, so it runs in a coroutine and never blocks
        // the caller.
        viewModelScope.launch { _navigationChannel.send(destination) }
    }
}
