/*
 * Returns the opening hours list through the cache manager, stored under a fixed key with a
 * one-hour expiry, with the consumer API's openingHours as the source.
 */
package it.quanolio.shopping.domain.common.usecase

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.model.OpeningHoursModel
import java.util.concurrent.TimeUnit

class GetOpeningHoursUseCase(
    private val cacheManager: ICacheManager,
    private val consumerApi: ConsumerApi
) : IGetOpeningHoursUseCase {
    override operator fun invoke(): Single<List<OpeningHoursModel>> {
        // The anonymous TypeToken subclass keeps the full generic List<OpeningHoursModel> type at
        // runtime despite erasure, and it is handed to the cache manager as the type argument.
        val type = object : TypeToken<List<OpeningHoursModel?>?>() {}.type

        // data is passed as a lambda, so openingHours is not read here; reading it is left to the
        // cache manager.
        return cacheManager.getCachedData(
            data = { consumerApi.openingHours },
            key = "opening_hours",
            type = type,
            time = ExpirationTime(1, TimeUnit.HOURS)
        )
    }
}
