/*
 * Tests the file executor and the empty-response executor against a real HTTP server bound to a
 * free local port. Each executor's calls go through a Retrofit interface to paths of the form
 * status/body. The test checks the blocking, suspending and callback ways of running them. A
 * success gives the body or no error. An error status such as 404 or 500 ends in the cloud
 * exception carrying that status.
 */
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.common.FileData
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/** The executors against a local HTTP server that answers /{status}/{body}. */
class RequestExecutorsTest {

    /**
     * Each path has a Call form and a suspending form because each executor overrides both. A body
     * of "-" asks the server for an empty response.
     */
    interface Files {
        @GET("{status}/{body}") fun get(@Path("status") status: Int, @Path("body") body: String): Call<ResponseBody>
        @GET("{status}/{body}") suspend fun getSuspending(@Path("status") status: Int, @Path("body") body: String): ResponseBody
        @GET("{status}/-") fun empty(@Path("status") status: Int): Call<Void>
        @GET("{status}/-") suspend fun emptySuspending(@Path("status") status: Int): Response<Unit>
    }

    /**
     * Port 0 lets the OS choose a free port. The handler splits the trimmed path, so /404/missing
     * gives status 404 and body "missing".
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val (status, body) = exchange.requestURI.path.trim('/').split('/')
            val bytes = if (body == "-") ByteArray(0) else body.toByteArray()
            // A length of -1 tells HttpServer that no body follows, so "-" gives a truly empty
            // response; otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(status.toInt(), if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * No converter factory is added, so the return types in Files stay within those Retrofit
     * converts by itself.
     */
    private val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").build()
        .create(Files::class.java)

    private fun file(status: Int, body: String) = object : FileRequestExecutor() {
        override suspend fun makeSuspendingRequest() = api.getSuspending(status, body)
        override fun prepareCall() = api.get(status, body)
    }

    private fun empty(status: Int) = object : EmptyResponseRequestExecutor() {
        override suspend fun makeSuspendingRequest() = api.emptySuspending(status)
        override fun prepareCall() = api.empty(status)
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Passes only if the block throws the cloud exception with the given code. A normal return
     * fails the test, and any other exception escapes.
     */
    private fun assertCloudError(code: Int, block: () -> Unit) {
        try {
            block()
            fail("expected KontaktCloudException")
        } catch (e: KontaktCloudException) {
            assertEquals(code, e.errorCode)
        }
    }

    /**
     * Turns the callback API into a value. It waits up to 10 s for either method and returns the
     * response or the exception, which callers then cast to the kind they expect.
     */
    private fun <T> callback(run: (CloudCallback<T>) -> Unit): Any? {
        val latch = CountDownLatch(1)
        var outcome: Any? = null
        run(object : CloudCallback<T> {
            override fun onSuccess(response: T?) { outcome = response; latch.countDown() }
            override fun onError(exception: KontaktCloudException) { outcome = exception; latch.countDown() }
        })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return outcome
    }

    @Test
    fun fileRequestReturnsBodyEmptyOrCloudError() {
        assertArrayEquals("map".toByteArray(), file(200, "map").execute().data)
        assertTrue(file(200, "-").execute().isEmpty)
        assertCloudError(404) { file(404, "missing").execute() }

        assertArrayEquals("map".toByteArray(), runBlocking { file(200, "map").executeSuspending() }.data)
        assertCloudError(404) { runBlocking { file(404, "missing").executeSuspending() } }

        assertArrayEquals("map".toByteArray(), (callback<FileData> { file(200, "map").execute(it) } as FileData).data)
        assertEquals(404, (callback<FileData> { file(404, "x").execute(it) } as KontaktCloudException).errorCode)
    }

    @Test
    fun emptyResponseRequestSucceedsOrThrowsCloudError() {
        empty(200).execute()
        assertCloudError(404) { empty(404).execute() }

        runBlocking { empty(200).executeSuspending() }
        assertCloudError(500) { runBlocking { empty(500).executeSuspending() } }

        assertEquals(null, callback<Void> { empty(200).execute(it) })
        assertEquals(404, (callback<Void> { empty(404).execute(it) } as KontaktCloudException).errorCode)
    }
}
