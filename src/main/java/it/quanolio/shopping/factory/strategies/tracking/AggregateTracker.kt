/*
 * Forwards analytics calls to a list of trackers and gates most calls on login state and consent.
 * When a logged-in guest allows third-party data, every tracker is enabled. When the user is
 * logged out, only trackers marked anonymous are enabled. A logged-in user without that consent,
 * or with no local guest, enables none.
 */
package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent

//TODO abstract this using named injection to figure out what kind of tracker to instantiate
class AggregateTracker(private val guestRepository: IGuestRepository,
                       private val authFacade: IAuthFacadeAdapter,
                       private val trackers: List<TrackingStrategy> = AppStrategiesFactory.getInstance().trackingStrategy) : IAggregateTracker {
    /**
     * Computed once at construction, so it is true if any tracker shares data, whatever the
     * current login state or consent.
     */
    private val sharesData = trackers.any { it.sharesData }

    /**
     * The guest is reloaded for each tracker on each call. For example, logged out with an
     * anonymous tracker A and a non-anonymous tracker B, only A receives the call.
     */
    private fun shouldTrack(tracker: TrackingStrategy) = shouldTrackLoggedIn(guestRepository.getLocalGuest()) || shouldTrackAnonymous(tracker)
    private fun shouldTrackAnonymous(tracker: TrackingStrategy) = !authFacade.isLoggedIn && tracker.anonymous
    private fun shouldTrackLoggedIn(guest: Guest?) = authFacade.isLoggedIn && guest != null && guest.allowThirdPartyData

    override fun trackEvent(analyticsEvent: AnalyticsEvent) = trackers.forEach { if (shouldTrack(it)) it.trackEvent(analyticsEvent) }
    override fun getSharesData() = sharesData
    override fun startTracking() = trackers.forEach { if (shouldTrack(it)) it.startTracking() }
    /**
     * stopTracking here, and initialize below, skip the gate and reach every tracker.
     */
    override fun stopTracking() = trackers.forEach { it.stopTracking() }
    override fun onPause() = trackers.forEach { if (shouldTrack(it)) it.onPause() }
    override fun onResume() = trackers.forEach { if (shouldTrack(it)) it.onResume() }
    override fun guestUpdated() = trackers.forEach { if (shouldTrack(it)) it.guestUpdated() }
    override fun signup(guest: Guest) = trackers.forEach { if (shouldTrack(it)) it.signup(guest) }
    override fun initialize() = trackers.forEach { it.initialize() }
}
