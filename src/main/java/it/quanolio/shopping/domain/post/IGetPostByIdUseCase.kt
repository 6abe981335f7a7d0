/*
 * Looks up one post by id: the id goes unchanged to ConsumerApi.getPost, and its Single is
 * returned with no mapping or scheduler.
 */
package it.quanolio.shopping.domain.post

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

interface IGetPostByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Post>
}

class GetPostByIdUseCase(private val api: ConsumerApi) : IGetPostByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Post> = api.getPost(id)
}
