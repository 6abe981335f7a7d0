/*
 * Adapts two analytics services to TrackingStrategy. Both turn an AnalyticsEvent into a lowercased
 * name with string parameters, using the extensions below. The Facebook tracker holds a logger
 * only between initialize or startTracking and stopTracking, and calls made without a logger are
 * dropped. The other tracker switches collection with setEnabled and starts disabled.
 */
package it.quanolio.shopping.factory.strategies.tracking

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import standin.analytics.AnalyticsService

/**
 * The event type's enum name in lowercase; for example, a type named SHOP_VIEW gives shop_view.
 */
private val AnalyticsEvent.name get() = type.name.lowercase()

/**
 * The event's properties plus the screen and detail names when they are present. Map plus lets
 * later pairs win, so these replace a property with the same key.
 */
private val AnalyticsEvent.params: Map<String, String>
    get() = properties + listOfNotNull(screen?.let { "screen" to it.name }, detail?.let { "detail" to it.name })

/** Facebook's app events, which pass data on: signed-in users who allow it only. */
class FacebookTracking : TrackingStrategy, KoinComponent {
    override val sharesData = true
    override val anonymous = false
    // Null until initialize finds the Facebook SDK ready, and null again after stopTracking; every
    // logging call is skipped while it is null.
    private var logger: AppEventsLogger? = null

    override fun initialize() {
        // If the SDK is not initialized yet, the logger stays null until a later startTracking
        // succeeds.
        if (FacebookSdk.isInitialized()) logger = AppEventsLogger.newLogger(get<Context>())
    }

    override fun startTracking() = initialize()

    override fun stopTracking() {
        // Flushes first, so queued events are sent before the logger is dropped.
        logger?.flush()
        logger = null
    }

    override fun onPause() {
        logger?.flush()
    }

    override fun onResume() {}

    override fun guestUpdated() {
        // The ID is set on the logger class, not on an instance, so it applies even while no
        // logger exists; with no local guest, null is passed.
        AppEventsLogger.setUserID(get<IGuestRepository>().getLocalGuest()?.id?.toString())
    }

    override fun signup(guest: Guest) {
        logger?.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        logger?.logEvent(analyticsEvent.name, Bundle().apply { analyticsEvent.params.forEach { (k, v) -> putString(k, v) } })
    }
}

/** The app's own analytics, kept anonymous, so it may track signed-out users too. */
class FirebaseTracking : TrackingStrategy, KoinComponent {
    override val sharesData = false
    override val anonymous = true

    /**
     * Starts disabled, so nothing is collected until startTracking.
     */
    override fun initialize() = AnalyticsService.setEnabled(false)
    override fun startTracking() = AnalyticsService.setEnabled(true)
    override fun stopTracking() = AnalyticsService.setEnabled(false)
    override fun onPause() {}
    override fun onResume() {}

    override fun guestUpdated() = AnalyticsService.setUserId(get<IGuestRepository>().getLocalGuest()?.id?.toString())

    override fun signup(guest: Guest) = AnalyticsService.logEvent("sign_up", mapOf("guest_id" to guest.id.toString()))

    override fun trackEvent(analyticsEvent: AnalyticsEvent) = AnalyticsService.logEvent(analyticsEvent.name, analyticsEvent.params)
}
