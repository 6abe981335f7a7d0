package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

/** One analytics service that the app's events can reach. */
interface TrackingStrategy {
    /** The service passes data on to third parties. */
    val sharesData: Boolean

    /** The service may track users who are not signed in. */
    val anonymous: Boolean

    fun initialize()
    fun startTracking()
    fun stopTracking()
    fun onPause()
    fun onResume()
    fun guestUpdated()
    fun signup(guest: Guest)
    fun trackEvent(analyticsEvent: AnalyticsEvent)
}

interface IAggregateTracker {
    fun initialize()
    fun startTracking()
    fun stopTracking()
    fun onPause()
    fun onResume()
    fun guestUpdated()
    fun signup(guest: Guest)
    fun trackEvent(analyticsEvent: AnalyticsEvent)
    fun getSharesData(): Boolean
}
