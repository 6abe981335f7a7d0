/*
 * Implements the repository contracts on top of ICacheManager, the API clients and
 * IStorageManager. The cached lists all use one pattern: getCachedData gets a tag, a key, a Gson
 * type and a lifetime, with the API call as a trailing lambda. The tag groups keys, so one clear
 * or expire call can reach several repositories. The organization is different: it is read
 * synchronously from the cache and refreshed by a separate call that writes the response back.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import java.util.concurrent.TimeUnit

class CacheCleaner(private val cacheManager: ICacheManager) : ICacheCleaner {
    override fun clearCacheByTags(vararg tags: KeyTag) = cacheManager.clearCacheByTags(*tags)
    override fun expireCacheByTags(vararg tags: KeyTag) = cacheManager.expireCacheByTags(*tags)
    /**
     * Clearing LOYALTY_BALANCE here also drops the tier list, because TierRepository caches it
     * under that tag.
     */
    override fun clearHomeTabCaches() = cacheManager.clearCacheByTags(KeyTag.ROWS_DATA, KeyTag.SEE_ALL_POSTS, KeyTag.LOYALTY_BALANCE)
    /**
     * Unlike clearHomeTabCaches, this expires instead of clearing and leaves SEE_ALL_POSTS
     * untouched.
     */
    override fun expireRowsAndRewardsCache() = cacheManager.expireCacheByTags(KeyTag.ROWS_DATA, KeyTag.LOYALTY_BALANCE)
}

class ShopRepository(private val api: IQuanolioApi, private val cacheManager: ICacheManager) : IShopRepository {
    private val day = ExpirationTime(1, TimeUnit.DAYS)

    /**
     * The anonymous TypeToken subclass keeps the full List<Shop> type, which erasure would
     * otherwise lose, so Gson can rebuild the cached list.
     */
    override fun getShops(): Single<List<Shop>> = cacheManager.getCachedData(
        KeyTag.SHOPS, "shops", object : TypeToken<List<Shop>>() {}.type, day
    ) { api.shops }

    /**
     * The shop is looked up in the cached list first. If no shop has the id, first throws
     * NoSuchElementException. That error, like any failure of getShops, falls back to
     * api.getShopById(id).
     */
    override fun getShopById(id: Int): Single<Shop> = getShops()
        .map { shops -> shops.first { it.id == id } }
        .onErrorResumeNext { api.getShopById(id) }

    override fun getShopCategories(): Single<List<ShopCategory>> = cacheManager.getCachedData(
        KeyTag.SHOPS, "shop_categories", object : TypeToken<List<ShopCategory>>() {}.type, day
    ) { api.shopCategories }
}

class OrganizationRepository(private val api: ConsumerApi, private val cacheManager: ICacheManager) : IOrganizationRepository {
    private val type = object : TypeToken<Organization>() {}.type

    /**
     * Both fresh and expired entries are returned, so the lifetime never hides data. Only an empty
     * cache gives null, and nothing here fetches.
     */
    override fun getOrganization(): Organization? =
        when (val cached = cacheManager.getCachedData<Organization>(KEY, type, ExpirationTime(9999, TimeUnit.DAYS))) {
            is CacheData.Fresh -> cached.data
            is CacheData.Expired -> cached.data
            is CacheData.NoData -> null
        }

    /**
     * Each successful response is written under KEY with the ORGANIZATION tag, which is what
     * getOrganization reads. A failed call leaves the cache as it was.
     */
    override fun refreshOrganization(): Single<Organization> =
        api.organization.doOnSuccess { cacheManager.cacheData(KeyTag.ORGANIZATION, KEY, it) }

    private companion object {
        const val KEY = "organization"
    }
}

class TierRepository(private val api: ConsumerApi, private val cacheManager: ICacheManager) : ITierRepository {
    override fun getTiers(): Single<List<TierData>> = cacheManager.getCachedData(
        KeyTag.LOYALTY_BALANCE, "tiers", object : TypeToken<List<TierData>>() {}.type, ExpirationTime(1, TimeUnit.DAYS)
    ) { api.tiers }

    /**
     * Not cached: unlike getTiers, this always asks the API.
     */
    override fun getTier(id: Int): Single<TierData> = api.getTier(id)
}

class StorageRepository(private val storageManager: IStorageManager) : IStorageRepository {
    /**
     * Rewrites the whole stored collection: the current ids are read, the new one is added, and
     * the result is saved under REDEEMED_IDS.
     */
    override fun saveRedeemedId(id: Int) =
        storageManager.saveIntSet(REDEEMED_IDS, storageManager.getIntSet(REDEEMED_IDS) + id)

    private companion object {
        const val REDEEMED_IDS = "redeemed_ids"
    }
}

/** The mall's regions (its areas that beacons cover) are cached under their own tag. */
class RegionRepository(private val cacheManager: ICacheManager) : IRegionRepository {
    override fun clearCache() = cacheManager.clearCacheByTags(KeyTag.REGIONS)
}

/** The guest's action triggers, cached for an hour; invalidated when one is picked, as the list may change. */
class ActionTriggersRepository(private val api: ConsumerApi, private val cacheManager: ICacheManager) : IActionTriggersRepository {
    override fun getActionTriggers(): Single<List<ActionTrigger>> = cacheManager.getCachedData(
        KeyTag.ACTION_TRIGGERS, "action_triggers", object : TypeToken<List<ActionTrigger>>() {}.type, ExpirationTime(1, TimeUnit.HOURS)
    ) { api.actionTriggers }

    /**
     * fromAction defers the clear until the Completable is subscribed, so calling invalidateCache
     * without subscribing clears nothing.
     */
    override fun invalidateCache(): Completable = Completable.fromAction { cacheManager.clearCacheByTags(KeyTag.ACTION_TRIGGERS) }
}
