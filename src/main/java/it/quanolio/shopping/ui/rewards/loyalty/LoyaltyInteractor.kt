/*
 * Answers the loyalty screen's questions about whether points and tiers are on, and passes login
 * attempts and screen analytics on to injected services. The auth, events and guest services are
 * resolved lazily by Koin on first use. The points flag is read once from AppStrategiesFactory
 * when the interactor is built.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.content.Context

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyContract.Interactor
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LoyaltyInteractor : BaseInteractor(), Interactor, KoinComponent {

    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val eventsFacadeLogger: IEventsLogger by inject()
    private val guestRepository: IGuestRepository by inject()

    /**
     * Read once at construction, so a later change in the factory's setting is not seen by this
     * instance.
     */
    private val pointsEnabled = AppStrategiesFactory.getInstance().isPointsEnabled

    override fun areTiersEnabled(): Boolean {
        // Tiers count as enabled only when a locally stored guest exists and has a non-null tier;
        // with no local guest the answer is false.
        return guestRepository.getLocalGuest()?.tier != null
    }

    override fun isPointsEnabled(): Boolean = pointsEnabled

    override fun attemptFirstLoginAction(context: Context) {
        authFacadeAdapter.attemptFirstLoginAction(context)
    }

    override fun logStarted(screen: ScreenEnum) {
        eventsFacadeLogger.logScreenStarted(screen)
    }

    override fun logStopped(screen: ScreenEnum) {
        eventsFacadeLogger.logScreenStopped(screen)
    }

    override fun logSearchClick(screen: ScreenEnum) {
        eventsFacadeLogger.logSearchClicked(screen)
    }
}
