/*
 * Lists the analytics calls the app makes, kept apart from how they reach a tracker.
 */
package it.quanolio.shopping.util.events

import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum

interface IEventsLogger {
    fun logSimpleEvent(type: TypeEnum)
    /**
     * Item id and title default to null, which EventsLogger leaves out of the event.
     */
    fun logScreenStarted(screen: ScreenEnum, itemId: Int? = null, itemTitle: String? = null)
    fun logScreenStopped(screen: ScreenEnum, itemId: Int? = null, itemTitle: String? = null)
    /**
     * Unlike the screen calls, view calls need both the item id and the title.
     */
    fun logViewStarted(screen: ScreenEnum, itemId: Int, itemTitle: String)
    fun logViewStopped(screen: ScreenEnum, itemId: Int, itemTitle: String)
    fun logSearchClicked(screen: ScreenEnum)
    fun logActionInfoClicked(wasOpened: Boolean, title: String)
    fun openingHoursGroupClicked(title: String)
    fun findYourWayToUsClicked()
    fun findMallClicked()
    fun logPickedUpRewardClicked(secondsLeft: Int)
    fun logSelectedMallFromDeepLink(rawDeepLink: String, mallId: Int)
    fun logCanceledMallSelectionFromDeepLink(rawDeepLink: String)
}
