/*
 * Declares the contracts the data layer offers: demographic fields, shops and their categories,
 * loyalty tiers, stored redeemed ids, cache cleaning by tag, and action triggers. Most methods
 * return RxJava Single or Completable values. The rest return a plain value or nothing.
 */
package it.quanolio.shopping.repository

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.DDUpdateItemResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface IDemographicsRepository {
    fun getDynamicDemographics(): Single<List<DynamicField>>
    /**
     * The one demographics read that is synchronous: it returns the list directly rather than a
     * Single.
     */
    fun getDynamicDemographicsLocal(): List<DynamicField>
    fun hasUnsetDemographicsFields(): Single<Boolean>
    fun prefetchData(): Completable
    fun sendDemographics(data: Map<String, String>): Single<List<DynamicField>>
    fun sendSingleDemographic(field: DynamicField): Single<DDUpdateItemResponse>
}

interface ICacheCleaner {
    fun clearCacheByTags(vararg tags: it.quanolio.shopping.manager.cache.KeyTag)
    fun expireCacheByTags(vararg tags: it.quanolio.shopping.manager.cache.KeyTag)
    fun clearHomeTabCaches()
    fun expireRowsAndRewardsCache()
}

interface IShopRepository {
    fun getShops(): Single<List<Shop>>
    fun getShopById(id: Int): Single<Shop>
    fun getShopCategories(): Single<List<ShopCategory>>
}

interface ITierRepository {
    fun getTiers(): Single<List<TierData>>
    fun getTier(id: Int): Single<TierData>
}

interface IStorageRepository {
    /** Remembers a reward the guest picked up. */
    fun saveRedeemedId(id: Int)
}

interface IRegionRepository {
    fun clearCache()
}

interface IActionTriggersRepository {
    fun getActionTriggers(): Single<List<ActionTrigger>>
    fun invalidateCache(): Completable
}
