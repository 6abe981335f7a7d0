/*
 * Loads all tiers from the repository and turns each into a list row with its id, its name and an
 * icon resolved through the resource provider. Koin injects both dependencies lazily.
 */
package it.quanolio.shopping.ui.tiers.list

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.resource.IResourceProvider
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor

/**
 * Interactor layer that loads the tiers from the repository
 * and maps them into list models.
 */
class TierListInteractor :
    BaseInteractor(),
    TierListContract.Interactor,
    KoinComponent {

    private val tierRepository: ITierRepository by inject()
    private val resourceProvider: IResourceProvider by inject()
    override fun loadTiers(): Single<List<TiersListModel>> {
        return tierRepository.getTiers()
            .map {
                // Rows keep the repository's order, and an empty tier list gives an empty result.
                it.map { tier ->
                    TiersListModel(
                        tier.id,
                        tier.name,
                        tier.getTierIcon(resourceProvider)
                    )
                }
            }
    }
}
