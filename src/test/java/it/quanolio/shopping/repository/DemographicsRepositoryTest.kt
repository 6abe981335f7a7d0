/*
 * Exercises IDemographicsRepository against the server ServerTest provides. requestsTo counts GET
 * /demographics calls, which tells cache hits from fetches. Before each test an anonymous guest is
 * created and stored, so each test runs with a stored guest. A full send replaces the cached
 * fields with the fields the server returns. A single update drops the cache, so the next read
 * fetches again. A server validation failure arrives as NetworkError.Custom.Validation naming the
 * rejected keys.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.errors.NetworkError
import it.quanolio.shopping.api.errors.getNetworkError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class DemographicsRepositoryTest : ServerTest() {

    /**
     * A getter, so every use asks koin for the repository again.
     */
    private val repository get() = koin<IDemographicsRepository>()

    @Before
    fun guest() {
        val guests = koin<IGuestRepository>()
        guests.setLocalGuest(guests.createAnonymousGuest().blockingGet())
    }

    @Test
    fun fieldsAreCachedAndSentValuesReplaceTheCache() {
        // hasUnsetDemographicsFields makes the first fetch; the read after it is served from the
        // cache, leaving one request.
        assertTrue(repository.hasUnsetDemographicsFields().blockingGet())
        repository.getDynamicDemographics().blockingGet()
        assertEquals("the second read comes from the cache", 1, requestsTo("GET /demographics"))

        val sent = repository.sendDemographics(mapOf("FIRST_NAME" to "Luca", "BIRTH_YEAR" to "1985", "LICENSE_PLATE" to "XY-987")).blockingGet()

        assertEquals("Luca", sent.first { it.key == "FIRST_NAME" }.value)
        // The list returned by the send is what the local cache now holds.
        assertEquals(sent, repository.getDynamicDemographicsLocal())
        assertFalse(repository.hasUnsetDemographicsFields().blockingGet())
        // Sending did not trigger another fetch.
        assertEquals(1, requestsTo("GET /demographics"))
    }

    @Test
    fun singleUpdateClearsTheCacheAndServerValidationNamesTheField() {
        val field = repository.getDynamicDemographics().blockingGet().first { it.key == "FIRST_NAME" }
        repository.sendSingleDemographic(field.copy(value = "Mia")).blockingGet()

        assertEquals("Mia", repository.getDynamicDemographics().blockingGet().first { it.key == "FIRST_NAME" }.value)
        // Two fetches: the first read, and the read after the single update dropped the cache.
        assertEquals(2, requestsTo("GET /demographics"))

        // test() collects the error instead of throwing it, and single() fails unless exactly one
        // error arrived.
        val error = repository.sendDemographics(mapOf("BIRTH_YEAR" to "tomorrow")).test().errors().single()
        assertEquals(NetworkError.Custom.Validation(listOf("BIRTH_YEAR")), error.getNetworkError().custom)
    }
}
