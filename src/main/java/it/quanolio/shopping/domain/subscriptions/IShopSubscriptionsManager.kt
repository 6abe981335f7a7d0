/*
 * The contract for followed shops. It covers following and unfollowing a shop or a category, each
 * with the screen it was done from, plus a membership check. It also replaces the whole set at
 * once and syncs with the server.
 */
package it.quanolio.shopping.domain.subscriptions

import it.quanolio.shopping.util.events.AnalyticsEvent

/** The shops the guest follows, kept on the device and synced to the server. */
interface IShopSubscriptionsManager {
    val subscribedShops: List<Int>
    fun followShop(shopId: Int, screen: AnalyticsEvent.ScreenEnum)
    fun unfollowShop(shopId: Int, screen: AnalyticsEvent.ScreenEnum)
    fun toggleShopFollowing(shopId: Int, screen: AnalyticsEvent.ScreenEnum)
    fun followCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
    fun unfollowCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
    fun isFollowed(shopId: Int): Boolean
    fun setSubscribedShops(shopIds: Set<Int>)
    /**
     * force defaults to false and doAfterSuccess to a no-op, so a bare call passes neither.
     */
    fun syncSubscriptions(force: Boolean = false, doAfterSuccess: () -> Unit = {})
    fun dispose()
}
