package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.util.events.AnalyticsEvent

sealed class SharedActionCardEvent {
    object CardOpened : SharedActionCardEvent()
    object CardClosed : SharedActionCardEvent()
    data class ActionClicked(val trigger: ActionTrigger, val screen: AnalyticsEvent.ScreenEnum) : SharedActionCardEvent()
}

sealed class ActionCardState {
    object ActionCardOpened : ActionCardState()
    object ActionCardClosed : ActionCardState()
}

/** Where the actions card tells the rest of the app that it opened, closed or an action was picked. */
interface ISharedActionCardEventBus {
    fun sendEvent(event: SharedActionCardEvent)
    fun observeEvents(): Observable<SharedActionCardEvent>
    fun toCardStateObservable(): Observable<ActionCardState>
}

class SharedActionCardEventBus : ISharedActionCardEventBus {
    private val events = PublishSubject.create<SharedActionCardEvent>()

    override fun sendEvent(event: SharedActionCardEvent) = events.onNext(event)

    override fun observeEvents(): Observable<SharedActionCardEvent> = events

    /** Opened and closed become card states; an action click doesn't change the card. */
    override fun toCardStateObservable(): Observable<ActionCardState> = events
        .filter { it !is SharedActionCardEvent.ActionClicked }
        .map { if (it == SharedActionCardEvent.CardOpened) ActionCardState.ActionCardOpened else ActionCardState.ActionCardClosed }
}
