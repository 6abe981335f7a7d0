/*
 * Implements IEventsLogger by turning each call into an AnalyticsEvent for the aggregate tracker.
 * Every public method funnels into track with a fixed type, an optional screen and named
 * properties.
 */
package it.quanolio.shopping.util.events

import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum

/** Turns the app's log calls into analytics events for the aggregate tracker. */
class EventsLogger(private val tracker: IAggregateTracker) : IEventsLogger {

    /**
     * Pairs with a null value are dropped and the rest are turned into strings. For example,
     * item_id 42 with a null item_title sends only item_id = "42". A key given twice keeps its
     * last value.
     */
    private fun track(type: TypeEnum, screen: ScreenEnum? = null, vararg properties: Pair<String, Any?>) =
        tracker.trackEvent(AnalyticsEvent(type, screen, properties = properties
            .filter { it.second != null }.associate { it.first to it.second.toString() }))

    override fun logSimpleEvent(type: TypeEnum) = track(type)

    /**
     * Through the IEventsLogger defaults, a call with only a screen sends no properties.
     */
    override fun logScreenStarted(screen: ScreenEnum, itemId: Int?, itemTitle: String?) =
        track(TypeEnum.SCREEN_STARTED, screen, "item_id" to itemId, "item_title" to itemTitle)

    override fun logScreenStopped(screen: ScreenEnum, itemId: Int?, itemTitle: String?) =
        track(TypeEnum.SCREEN_STOPPED, screen, "item_id" to itemId, "item_title" to itemTitle)

    override fun logViewStarted(screen: ScreenEnum, itemId: Int, itemTitle: String) =
        track(TypeEnum.VIEW_STARTED, screen, "item_id" to itemId, "item_title" to itemTitle)

    override fun logViewStopped(screen: ScreenEnum, itemId: Int, itemTitle: String) =
        track(TypeEnum.VIEW_STOPPED, screen, "item_id" to itemId, "item_title" to itemTitle)

    override fun logSearchClicked(screen: ScreenEnum) = track(TypeEnum.SEARCH_CLICKED, screen)

    override fun logActionInfoClicked(wasOpened: Boolean, title: String) =
        track(TypeEnum.ACTION_INFO_CLICKED, null, "opened" to !wasOpened, "title" to title)

    override fun openingHoursGroupClicked(title: String) =
        track(TypeEnum.OPENING_HOURS_CLICKED, null, "title" to title)

    override fun findYourWayToUsClicked() = track(TypeEnum.FIND_YOUR_WAY_CLICKED)

    override fun findMallClicked() = track(TypeEnum.FIND_MALL_CLICKED)

    /**
     * The count travels as text, e.g. 30 becomes "30".
     */
    override fun logPickedUpRewardClicked(secondsLeft: Int) =
        track(TypeEnum.PICKED_UP_REWARD, null, "seconds_left" to secondsLeft)

    /**
     * Always tagged with the deep-link screen. Mall 7 is sent as mall_id = "7" next to the raw
     * link.
     */
    override fun logSelectedMallFromDeepLink(rawDeepLink: String, mallId: Int) =
        track(TypeEnum.SELECTED_MALL_FROM_DEEP_LINK, ScreenEnum.DEEP_LINK, "link" to rawDeepLink, "mall_id" to mallId)

    override fun logCanceledMallSelectionFromDeepLink(rawDeepLink: String) =
        track(TypeEnum.CANCELED_MALL_SELECTION_FROM_DEEP_LINK, ScreenEnum.DEEP_LINK, "link" to rawDeepLink)
}
