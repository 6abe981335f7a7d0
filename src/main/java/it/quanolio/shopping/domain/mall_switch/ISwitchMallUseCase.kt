package it.quanolio.shopping.domain.mall_switch

import io.reactivex.Completable
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

interface ISwitchMallUseCase {
    operator fun invoke(mallId: Int): Completable
}

/** Makes the mall the stored one: the last mall's cached data goes, the new mall is cached in its place. */
class SwitchMallUseCase(private val api: ConsumerApi, private val cacheManager: ICacheManager) : ISwitchMallUseCase {
    override fun invoke(mallId: Int): Completable = api.getMall(mallId)
        .doOnSuccess {
            cacheManager.clearCacheByTags(*KeyTag.values())
            cacheManager.cacheData(KeyTag.ORGANIZATION, "organization", it)
        }
        .ignoreElement()
}
