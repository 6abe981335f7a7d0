/*
 * Supplies the tier details screen with one tier's data by handing the request to a tier
 * repository that Koin injects lazily on first use.
 */
package it.quanolio.shopping.ui.tiers.details

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.model.TierData
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor

class TierDetailsInteractor : BaseInteractor(), TierDetailsContract.Interactor, KoinComponent {

    private val tierRepository: ITierRepository by inject()

    /**
     * Adds no caching or mapping, so each call returns the repository's Single as it is.
     */
    override fun getTierData(tierId: Int): Single<TierData> = tierRepository.getTier(tierId)

}
