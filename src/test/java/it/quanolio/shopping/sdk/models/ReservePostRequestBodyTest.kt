/*
 * Serialises a ReservePostRequestBody with Gson and parses the result back into a JSON tree, then
 * checks its key names and values.
 */
package it.quanolio.shopping.sdk.models

import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** The body is written with the API's field names. */
class ReservePostRequestBodyTest {

    @Test
    fun serialisesWithApiFieldNamesAndMergesParameters() {
        val body = ReservePostRequestBody().apply {
            message = "hello"
            postId = 7
            setParameters(mapOf("size" to "M", "colour" to "red"))
            // The second call replaces "size" and keeps "colour", and the non-map argument leaves
            // the map unchanged, so the result is size L and colour red.
            setParameters(mapOf("size" to "L"))
            setParameters("not a map")
        }
        val json = JsonParser.parseString(Gson().toJson(body)).asJsonObject

        // Only these three keys are written, with postId under post_id.
        assertEquals(setOf("message", "parameters", "post_id"), json.keySet())
        assertEquals("hello", json["message"].asString)
        assertEquals(7, json["post_id"].asInt)
        assertEquals(mapOf("size" to "L", "colour" to "red"), json["parameters"].asJsonObject.entrySet().associate { it.key to it.value.asString })
    }
}
