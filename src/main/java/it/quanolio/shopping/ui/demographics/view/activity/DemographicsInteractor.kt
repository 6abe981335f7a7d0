/*
 * Backs the demographics screen by loading the dynamic demographic fields, refreshing the guest,
 * submitting the user's answers through injected repositories, and forwarding analytics events.
 * Koin resolves each dependency lazily on first use. Network work is returned as RxJava Singles,
 * so nothing is fetched or sent until the caller subscribes.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DemographicsInteractor : BaseInteractor(), DemographicsContract.Interactor, KoinComponent {
    private val demographicsRepo: IDemographicsRepository by inject()
    private val guestRepo: IGuestRepository by inject()
    private val aggregateTracker: IAggregateTracker by inject()
    private val cacheCleaner: ICacheCleaner by inject()
    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        // This runs as soon as the method is called, even if the returned Single is never
        // subscribed, so entries tagged DYNAMIC_DEMOGRAPHICS are dropped before the repository is
        // asked.
        cacheCleaner.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS)
        return demographicsRepo.getDynamicDemographics()
    }

    /**
     * The refreshed guest is mapped to Unit, so callers see only success or the upstream error.
     */
    override fun refreshGuest(): Single<Unit> = guestRepo
        .refreshGuest()
        .map { Unit }

    override fun sendDynamicDemographics(demographics: Map<String, String>): Single<Unit> {
        // Values are trimmed; missing values are sent as empty strings
        val fields = demographics.mapValues { (_, value) -> value?.trim() ?: "" }
        return demographicsRepo.sendDemographics(fields)
            .map { Unit }
    }

    override fun logDemographicsClosedEvent() {
        Events.demographicsClosedEvent()
    }

    override fun logDemographicsDoItLaterEvent() {
        Events.demographicsDoItLaterEvent()
    }

    override fun logDemographicsSkipQuestionEvent(field: String) {
        Events.demographicsSkipQuestionEvent(field)
    }

    /**
     * Guest updates go through the injected aggregate tracker, while the other events go to the
     * static Events helper.
     */
    override fun logGuestUpdated() {
        aggregateTracker.guestUpdated()
    }
}
