/*
 * Looks up one shop by id: the id goes unchanged to ConsumerApi.getShop, and its Single is
 * returned unmapped, without a scheduler.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Single
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.quanolio.ConsumerApi

interface IGetShopByIdUseCase {
    operator fun invoke(id: Int): Single<Shop>
}

class GetShopByIdUseCase(private val api: ConsumerApi) : IGetShopByIdUseCase {
    override fun invoke(id: Int): Single<Shop> = api.getShop(id)
}
