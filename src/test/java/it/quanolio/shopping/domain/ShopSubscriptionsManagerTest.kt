/*
 * Tests the shop subscriptions manager taken from Koin. It covers following shops and categories
 * locally, the analytics events that are logged, and syncing the followed set to the server only
 * when it has changed or the sync is forced.
 */
package it.quanolio.shopping.domain

import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IShopRepository
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.analytics.AnalyticsService
import standin.server.StandInServer

class ShopSubscriptionsManagerTest : ServerTest() {

    private val manager get() = koin<IShopSubscriptionsManager>()

    @Test
    fun followAndUnfollowShopAreStoredAndLogged() {
        manager.followShop(2, ScreenEnum.SHOPS)
        assertTrue(manager.isFollowed(2))
        // settle waits for each event before the next toggle, so the names are checked in order.
        AppRun.settle { AnalyticsService.events.size == 1 }
        manager.toggleShopFollowing(2, ScreenEnum.SHOPS)
        assertFalse(manager.isFollowed(2))
        AppRun.settle { AnalyticsService.events.size == 2 }
        assertEquals(listOf("subscribed_to_shop", "unsubscribed_from_shop"), AnalyticsService.events.map { it.first })
    }

    @Test
    fun categoryFollowTakesOnlyItsActiveShopsAndUnfollowDropsThem() {
        // Picks a category with at least one inactive shop, so the test can show that inactive
        // shops are not followed.
        val category = koin<IShopRepository>().getShopCategories().blockingGet().first { it.shops.any { shop -> !shop.active } }
        // Shop 99 is followed first on its own, to check that unfollowing the category leaves it
        // in place.
        manager.followShop(99, ScreenEnum.SHOPS)

        manager.followCategory(category.id, ScreenEnum.FOLLOW_CATEGORIES)
        // The category follow completes later, so settle waits until more than the one shop is
        // followed.
        AppRun.settle { manager.subscribedShops.size > 1 }
        assertEquals(setOf(99) + category.activeShops.map { it.id }, manager.subscribedShops.toSet())
        assertTrue(category.shops.filter { !it.active }.none { manager.isFollowed(it.id) })

        manager.unfollowCategory(category.id, ScreenEnum.FOLLOW_CATEGORIES)
        AppRun.settle { manager.subscribedShops.size == 1 }
        assertEquals(listOf(99), manager.subscribedShops)
    }

    @Test
    fun syncSendsTheSetOnlyWhenChangedUnlessForced() {
        val guests = koin<IGuestRepository>()
        val guest = guests.createAnonymousGuest().blockingGet()
        manager.syncSubscriptions()
        // The guest exists on the server but not locally, so the sync sends nothing.
        assertEquals("no local guest, nothing sent", 0, requestsTo("/relationships/subscriptions"))

        guests.setLocalGuest(guest)
        manager.followShop(1, ScreenEnum.SHOPS)
        var synced = 0
        manager.syncSubscriptions { synced++ }
        AppRun.settle { synced == 1 }
        // A second sync with no change sends no request. settle(300) gives it time to send one if
        // it did, and its callback does not run, since synced ends at 2.
        manager.syncSubscriptions { synced++ }
        AppRun.settle(300)
        assertEquals(1, requestsTo("/relationships/subscriptions"))
        // force = true sends the unchanged set again.
        manager.syncSubscriptions(force = true) { synced++ }
        AppRun.settle { synced == 2 }

        assertEquals(2, requestsTo("/relationships/subscriptions"))
        assertEquals(2, synced)
        // The server holds exactly shop 1 as the guest's subscriptions.
        val onServer = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == guest.id }
        assertEquals(listOf(1), onServer.getAsJsonArray("subscriptions").map { it.asInt })
    }
}
