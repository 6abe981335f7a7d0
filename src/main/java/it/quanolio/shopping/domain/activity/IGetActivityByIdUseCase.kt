/*
 * Looks up one activity by id: the id goes unchanged to ConsumerApi.getActivity, and that call's
 * Single is returned with no mapping or scheduler.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

interface IGetActivityByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Activity>
}

class GetActivityByIdUseCase(private val api: ConsumerApi) : IGetActivityByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Activity> = api.getActivity(id)
}
