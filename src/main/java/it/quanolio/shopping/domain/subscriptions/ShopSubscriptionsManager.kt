/*
 * Keeps the set of followed shop ids in local storage and pushes it to the server for the locally
 * stored guest. Following or unfollowing a single shop or a whole category reads the stored set,
 * changes it and writes it back. Each change then clears the loyalty-balance and see-all-posts
 * cache tags, expires the rows-data tag, and sends analytics events once the shop or category has
 * loaded on the io scheduler. Syncing compares the current set with the last synced set, kept
 * under a second storage key, and records the sent set only when the request succeeds.
 */
package it.quanolio.shopping.domain.subscriptions

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IShopRepository
import it.quanolio.shopping.util.addToComposite
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.subscribeSafe
import timber.log.Timber

class ShopSubscriptionsManager(
    private val storageManager: IStorageManager,
    private val cacheCleaner: ICacheCleaner,
    private val shopRepository: IShopRepository,
    private val api: IQuanolioApi,
    private val guestRepository: IGuestRepository
) : IShopSubscriptionsManager {

    /**
     * Holds only the sync requests made by sendShops, which dispose releases.
     */
    private val disposable = CompositeDisposable()

    companion object {
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val LAST_SYNC_SHOP_IDS_KEY = "last_sync_shop_ids"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val SUBSCRIBED_SHOPS_IDS_KEY = "subscribed_ids"
    }


    override fun followShop(shopId: Int, screen: AnalyticsEvent.ScreenEnum) {
        // Adding an id that is already followed leaves the set unchanged, but the caches are still
        // cleared and the event is still sent.
        val previouslySubscribedIds = subscribedIds.toMutableSet()
        previouslySubscribedIds.add(shopId)
        saveSubscribedIds(previouslySubscribedIds)

        clearPostsCacheAndExpireHomeTabCache()
        shopRepository.getShopById(shopId)
            .subscribeOn(Schedulers.io())
            .subscribeSafe { Events.subscribedToShop(shop = it, screen = screen) }
    }

    override val subscribedShops: List<Int>
        get() = subscribedIds.toList()


    override fun unfollowShop(shopId: Int, screen: AnalyticsEvent.ScreenEnum) {
        val previouslySubscribedIds = subscribedIds.toMutableSet()
        // Removing an id that is not followed leaves the set as it was.
        previouslySubscribedIds.remove(shopId)
        saveSubscribedIds(previouslySubscribedIds)
        clearPostsCacheAndExpireHomeTabCache()
        shopRepository.getShopById(shopId).subscribeOn(Schedulers.io())
            .subscribeSafe { Events.unsubscribedToShop(shop = it, screen = screen) }
    }

    override fun toggleShopFollowing(shopId: Int, screen: AnalyticsEvent.ScreenEnum) {
        // For example, with the stored set {3, 5}, toggling shop 5 unfollows it and leaves {3}.
        if (isFollowed(shopId)) unfollowShop(shopId, screen)
        else followShop(shopId, screen)
    }

    private fun getShopCategory(categoryId: Int) = shopRepository.getShopCategories()
        .map { shopCategories: List<ShopCategory> -> shopCategories.first { it.id == categoryId } }

    private fun clearPostsCacheAndExpireHomeTabCache() {
        cacheCleaner.clearCacheByTags(KeyTag.LOYALTY_BALANCE, KeyTag.SEE_ALL_POSTS)
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    override fun followCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        // The stored set is read inside the callback, after the category loads, not when
        // followCategory is called.
        getShopCategory(categoryId).subscribeOn(Schedulers.io()).subscribeSafe { shopCategory ->
            val previouslySubscribedIds = subscribedIds.toMutableSet().apply {
                // Only the category's active shops are added, so {1} with active shops 2 and 3
                // becomes {1, 2, 3}.
                addAll(shopCategory.activeShops.map { it.id })
            }
            saveSubscribedIds(previouslySubscribedIds)
            clearPostsCacheAndExpireHomeTabCache()
            Events.subscribeToShops(shopCategory.activeShops, screen)
            Events.subscribeToShopCategory(shopCategory, shopCategory.activeShops, screen)
        }
    }

    override fun unfollowCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        getShopCategory(categoryId).subscribeOn(Schedulers.io()).subscribeSafe { shopCategory ->
            val previouslySubscribedIds =
                subscribedIds.toMutableSet().apply {
                    // Every active shop of the category is removed, including shops that were
                    // followed one by one, so {1, 2, 3} minus {2, 3} gives {1}.
                    removeAll(shopCategory.activeShops.map { it.id })
                }
            saveSubscribedIds(previouslySubscribedIds)
            clearPostsCacheAndExpireHomeTabCache()
            Events.unsubscribeFromShops(shopCategory.activeShops, screen)
            Events.unsubscribeToShopCategory(shopCategory, shopCategory.activeShops, screen)
        }
    }

    /**
     * Each read goes to storage, so there is no in-memory copy to keep in step.
     */
    private val subscribedIds: Set<Int>
        get() = storageManager.getIntSet(SUBSCRIBED_SHOPS_IDS_KEY)

    private fun saveSubscribedIds(ids: Set<Int>) =
        storageManager.saveIntSet(SUBSCRIBED_SHOPS_IDS_KEY, ids)

    /**
     * Holds the set sent by the last successful request; syncSubscriptions compares the current
     * set against it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var lastSyncedShopIds: Set<Int>
        get() = storageManager.getIntSet(
            LAST_SYNC_SHOP_IDS_KEY
        )
        set(idsSet) = storageManager.saveIntSet(
            LAST_SYNC_SHOP_IDS_KEY, idsSet
        )

    override fun isFollowed(shopId: Int): Boolean = subscribedIds.contains(shopId)

    override fun setSubscribedShops(shopIds: Set<Int>) {
        // Replaces the whole stored set, without clearing caches or sending events.
        saveSubscribedIds(shopIds)
    }

    @SuppressLint("CheckResult")
    override fun syncSubscriptions(force: Boolean, doAfterSuccess: () -> Unit) {
        // Without a local guest, nothing is sent.
        val guest = guestRepository.getLocalGuest() ?: return
        val identifiers: Set<Int> = subscribedIds
        if (force) {
            sendShops(guest, identifiers, doAfterSuccess)
        } else {
            // Set equality ignores order, so {1, 2} equals {2, 1} and no request is made while the
            // set is unchanged since the last success.
            if (lastSyncedShopIds != identifiers)
                sendShops(guest, identifiers, doAfterSuccess)
        }
    }


    private fun sendShops(
        guest: Guest,
        ids: Set<Int>,
        doAfterSuccess: () -> Unit = { }
    ) {
        // On success, map stores ids as the last synced set, and then doAfterSuccess runs the
        // caller's callback. On error, neither step runs, so the next non-forced sync sends the
        // set again.
        api.guestsIdRelationshipsSubscriptionsPutSingle(
            guest.id,
            ids.map { IdWrapper(it) }
        )
            .subscribeOn(Schedulers.io()).doAfterSuccess { doAfterSuccess() }
            .map { lastSyncedShopIds = ids }
            // a failed sync is swallowed and retried on the next call
            .onErrorReturn { emptyList<IdWrapper>() }
            .subscribeSafe { Timber.d("Shops synced") }
            .addToComposite(disposable)
    }

    override fun dispose() {
        Timber.d("disposing")
        // A composite disposable that has been disposed also disposes anything added to it later,
        // so sync requests made after this point are cancelled at once.
        if (!disposable.isDisposed) disposable.dispose()
    }
}
