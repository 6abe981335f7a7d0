/*
 * Serves the user's dynamic demographic fields through a cache that is shared by reads and writes.
 * Normal reads go through the cache manager with a one-hour expiry and use the API as the loader.
 * The local read takes any cached list, however old. A full update stores the server's returned
 * list. A single-field update clears the tagged entry instead.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.DDUpdateItemResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class DemographicsRepository(
    private val api: ConsumerApi,
    private val cacheManager: ICacheManager,
) : IDemographicsRepository {

    companion object {
        /**
         * Cache key used for every read and write of the field list.
         */
        const val DYNAMIC_DEMOGRAPHICS = "dynamic_demographics"
    }
    /**
     * The Gson TypeToken keeps the generic List<DynamicField> type, which erasure would drop from
     * a plain class literal, so the cache can deserialize the stored list.
     */
    private val listType: Type = object : TypeToken<List<DynamicField>>() {}.type

    /**
     * Cached for one hour; the lambda gives the API fetch the cache manager can call when its
     * entry cannot answer.
     */
    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        return cacheManager.getCachedData(
            KeyTag.DYNAMIC_DEMOGRAPHICS,
            DYNAMIC_DEMOGRAPHICS,
            listType,
            ExpirationTime(1, TimeUnit.HOURS)
        ) {
            api.getDynamicDemographics()
        }
    }

    /**
     * Synchronous and never touches the network; it yields an empty list when nothing was ever
     * cached.
     */
    override fun getDynamicDemographicsLocal(): List<DynamicField> {
        // Very long expiration so any cached value is used, expired or not
        return when (val cacheData = cacheManager.getCachedData<List<DynamicField>>(
            DYNAMIC_DEMOGRAPHICS,
            listType,
            ExpirationTime(9999, TimeUnit.DAYS)
        )) {
            is CacheData.Fresh -> cacheData.data
            is CacheData.Expired -> cacheData.data
            is CacheData.NoData -> emptyList()
        }
    }

    /**
     * Returns true when at least one field has a null value; an empty list gives false. It reads
     * through the one-hour cache, so it may judge data up to an hour old.
     */
    override fun hasUnsetDemographicsFields(): Single<Boolean> {
        return getDynamicDemographics()
            .map { fields -> fields.map { it.value } }
            .map { values -> values.any { it == null } }
    }

    /**
     * Skips the cache read and always calls the API; the list is stored and then dropped, so
     * callers only learn of completion.
     */
    override fun prefetchData(): Completable {
        return api.getDynamicDemographics()
            .doOnSuccess { cacheManager.cacheData(KeyTag.DYNAMIC_DEMOGRAPHICS, DYNAMIC_DEMOGRAPHICS, it) }
            .ignoreElement()
    }

    /**
     * The list the server returns overwrites the cached list, so later reads see the server's
     * state.
     */
    override fun sendDemographics(data: Map<String, String>): Single<List<DynamicField>> {
        return api.setDynamicDemographics(data)
            .doOnSuccess { cacheManager.cacheData(KeyTag.DYNAMIC_DEMOGRAPHICS, DYNAMIC_DEMOGRAPHICS, it) }
    }

    /**
     * The response is not a field list and cannot patch the cache, so the tag is cleared and the
     * next read fetches again.
     */
    override fun sendSingleDemographic(field: DynamicField): Single<DDUpdateItemResponse> {
        return api.updateSingleDemographics(mapOf(field.key to field.value))
            .doOnSuccess { cacheManager.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS) }
    }
}
