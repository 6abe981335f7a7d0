/*
 * Connects a lifecycle owner to a view model's navigation stream and passes each emitted
 * destination to the given callback.
 */
package it.quanolio.shopping.ui.navigation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

inline fun <reified T : ScreenDestination> LifecycleOwner.observeNavigationEvents(
    viewModel: NavigationViewModel<T>,
    crossinline handleDestination: (T) -> Unit,
) {
    // Collection pauses below the resumed state, so pending sends wait until the screen resumes.
    lifecycleScope.launchWhenResumed {
        viewModel.navigationChannel.collect {
            handleDestination(it)
        }
    }
}
