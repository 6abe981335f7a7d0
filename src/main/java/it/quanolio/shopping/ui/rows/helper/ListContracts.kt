package it.quanolio.shopping.ui.rows.helper

import androidx.lifecycle.LifecycleOwner
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/** What a list's view holders went through; holders are told apart by their hash code. */
sealed class EpoxyViewHolderEvent<out T> {
    data class Bound<out T>(val holderHashCode: Int, val item: T) : EpoxyViewHolderEvent<T>()

    /** visibilityStateInt is Epoxy's VisibilityState (VISIBLE, INVISIBLE, ...). */
    data class VisibilityChanged<out T>(val holderHashCode: Int, val item: T, val visibilityStateInt: Int) :
        EpoxyViewHolderEvent<T>()
}

/** A list whose item visibility can be logged. */
interface EpoxyVisibilityEventsSource<T> {
    val lifecycleEvents: Observable<ViewLifecycleEvent>
    val viewHolderEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>
}

interface IEpoxyListVisibilityLogger<T> {
    fun EpoxyVisibilityEventsSource<T>.initVisibilityLogger(eventLogger: IViperListEventsLogger<T>, listType: VerticalListScreen)
}

/** Where a list's screen and item views are logged. */
interface IViperListEventsLogger<T> {
    fun startScreen(screen: ScreenEnum)
    fun stopScreen(screen: VerticalListScreen)
    fun startView(item: T)
    fun stopView(item: T, screen: ScreenEnum)
}

interface ILifeCycleEventsEmitter {
    fun LifecycleOwner.bindLifecycleEventsEmitter()
    val lifecycleEvents: Observable<ViewLifecycleEvent>
}

/** A list screen of Loadable items that tells its presenter what the user does. */
interface ViperEpoxyListView<T> : BaseView, EpoxyVisibilityEventsSource<T> {
    val uiEvents: Observable<UiEvent>
    fun showItems(items: List<Loadable<T>>)
}

/** A list screen's interactor: it gives the logger of the list's item views on a screen. */
interface ViperEpoxyListInteractor<T> : BaseInteractorContract {
    fun listEventsLogger(screen: ScreenEnum): IViperListEventsLogger<T>
}
