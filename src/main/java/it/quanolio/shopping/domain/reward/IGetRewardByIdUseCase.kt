/*
 * Looks up one reward by id: the id goes unchanged to ConsumerApi.getReward, and its Single is
 * returned with no mapping or scheduler.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

interface IGetRewardByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Reward>
}

class GetRewardByIdUseCase(private val api: ConsumerApi) : IGetRewardByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Reward> = api.getReward(id)
}
