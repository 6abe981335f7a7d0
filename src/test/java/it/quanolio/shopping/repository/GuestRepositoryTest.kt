/*
 * Covers how GuestRepository separates creating a guest on the server from storing it locally.
 * createAnonymousGuest only returns the new guest. setLocalGuest stores it, emits it to
 * observeGuest, and puts it where a new GuestRepository built on the same ICacheManager reads it
 * back. Refresh and the third-party consent update go through the server and also change the local
 * copy, which is checked against StandInServer.state(). addActionToLocalGuest changes only the
 * local guest, and requestsTo confirms that it made no request.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.ICacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.server.StandInServer

class GuestRepositoryTest : ServerTest() {

    private val repository get() = koin<IGuestRepository>()

    @Test
    fun createdGuestIsKeptInMemoryAndFoundInTheCacheByANewRepository() {
        assertNull(repository.getLocalGuest())
        val created = repository.createAnonymousGuest().blockingGet()
        assertNull("creating does not store the guest", repository.getLocalGuest())

        repository.setLocalGuest(created)
        // A new subscriber gets the stored guest as its first value.
        assertEquals(created, repository.observeGuest().blockingFirst())

        // Built from the same API and cache rather than taken from koin, so only the cache can
        // supply the guest it finds.
        val fresh = GuestRepository(koin<IQuanolioApi>(), koin<ICacheManager>())
        assertEquals(created, fresh.getLocalGuest())
    }

    @Test
    fun refreshAndThirdPartyDataGoThroughTheServerForTheStoredGuest() {
        val created = repository.createAnonymousGuest().blockingGet()
        repository.setLocalGuest(created)

        assertEquals(created.id, repository.refreshGuest().blockingGet().id)
        val updated = repository.updateThirdPartyData(true).blockingGet()

        assertTrue(updated.allowThirdPartyData)
        assertTrue(repository.getLocalGuest()!!.allowThirdPartyData)
        // The server's state is JSON; the guest is found by id in its "guests" array, with
        // snake_case field names.
        val onServer = StandInServer.state().getAsJsonArray("guests")
            .map { it.asJsonObject }.first { it["id"].asInt == created.id }
        assertTrue(onServer["allow_third_party_data"].asBoolean)
    }

    @Test
    fun addedActionRaisesBalanceAndTierProgressLocallyOnly() {
        val created = repository.createAnonymousGuest().blockingGet()
        // Balance and tier progress both start at 10, so adding an action worth 5 should give 15
        // for each.
        repository.setLocalGuest(created.copy(balance = 10, tier = created.tier!!.copy(progress = 10)))

        repository.addActionToLocalGuest(Action(id = 1, title = "Check-in", value = 5))

        val guest = repository.getLocalGuest()!!
        assertEquals(15, guest.balance)
        assertEquals(15, guest.tier!!.progress)
        assertEquals(listOf(5), guest.actions!!.map { it.value })
        // No request to /guests/me shows the change stayed local.
        assertEquals(0, requestsTo("/guests/me"))
    }
}
