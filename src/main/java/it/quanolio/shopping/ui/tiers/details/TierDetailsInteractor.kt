package it.quanolio.shopping.ui.tiers.details

import ca.KoinComponent
import ca.inject
import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.model.TierData
import j5.a_2

class TierDetailsInteractor : a_2(), TierDetailsContract.Interactor, KoinComponent {

    private val tierRepository: ITierRepository by inject()

    /**
     * Passes the repository's Single through unchanged; subscribing and threading are left to the
     * caller.
     */
    override fun getTierData(tierId: Int): Single<TierData> = tierRepository.getTier(tierId)

}
