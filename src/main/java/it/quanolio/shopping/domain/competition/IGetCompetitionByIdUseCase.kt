/*
 * Looks up one competition by id: the id goes unchanged to ConsumerApi.getCompetition, and its
 * Single is returned with no mapping or scheduler.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

interface IGetCompetitionByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Competition>
}

class GetCompetitionByIdUseCase(private val api: ConsumerApi) : IGetCompetitionByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Competition> = api.getCompetition(id)
}
