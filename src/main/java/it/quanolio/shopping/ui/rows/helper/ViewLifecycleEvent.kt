/*
 * Names the steps of a view's lifecycle: after create, start and resume, and before pause, stop
 * and destroy.
 */
package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ViewLifecycleEvent : UiEvent {
    object AfterOnCreate : ViewLifecycleEvent()
    object AfterOnStart : ViewLifecycleEvent()
    object AfterOnResume : ViewLifecycleEvent()
    object BeforeOnPause : ViewLifecycleEvent()
    object BeforeOnStop : ViewLifecycleEvent()
    object BeforeOnDestroy : ViewLifecycleEvent()
}
