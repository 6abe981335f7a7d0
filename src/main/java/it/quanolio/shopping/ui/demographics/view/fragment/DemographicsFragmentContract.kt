/*
 * Defines the events, view, interactor, routing and module for one demographics page. The page
 * view sends DemographicsFragmentEvent values through uiEvents and receives its field through
 * setData. The interactor turns start and stop tracking into screen logs. Module's companion
 * reuses an interactor or routing from BaseModule when getInteractor or getRouting returns one,
 * and otherwise builds a new one.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class DemographicsFragmentEvent : UiEvent {
    data class GetDataByFieldKey(val key: String) : DemographicsFragmentEvent()
    data class StartScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()
    data class StopScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()
}

/** One page of the demographics screen: the field of its key. */
interface DemographicsFragmentContract {
    interface View : BaseView {
        val uiEvents: Observable<UiEvent>
        fun setData(field: DynamicField?)
    }

    /** Each page is logged as a screen of its own, named by its field. */
    class Interactor : BaseInteractor(), KoinComponent {
        private val eventsLogger: IEventsLogger by inject()
        /**
         * Start and stop both log under the DEMOGRAPHICS screen with the field key as the item
         * title, so each page's start and stop carry the same key.
         */
        fun logScreenViewStartEvent(key: String) = eventsLogger.logScreenStarted(ScreenEnum.DEMOGRAPHICS, itemTitle = key)
        fun logScreenViewStopEvent(key: String) = eventsLogger.logScreenStopped(ScreenEnum.DEMOGRAPHICS, itemTitle = key)
    }

    /**
     * Pages don't navigate, so this routing adds nothing to BaseRouting.
     */
    class Routing : BaseRouting<Activity>()

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor() = getInteractor() ?: Interactor()
            override fun routing() = getRouting() ?: Routing()
        }
    }
}
