/*
 * Runs a request whose success carries no body, either blocking, through a callback or suspending;
 * subclasses supply the Retrofit call and the suspending request, and each mode checks only the
 * HTTP status.
 */
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.cloud.util.ErrorUtils
import com.kontakt.sdk.android.cloud.util.handleHttpError
import java.io.IOException
import retrofit2.Call
import retrofit2.HttpException

abstract class EmptyResponseRequestExecutor {

    @Throws(IOException::class, KontaktCloudException::class)
    fun execute() {
        val response: retrofit2.Response<Void> = prepareCall().execute()
        // A failed status becomes a KontaktCloudException built from the response; a successful
        // response is simply dropped.
        if (!response.isSuccessful) {
            throw ErrorUtils.prepareKontaktCloudException(response)
        }
    }

    suspend fun executeSuspending() {
        try {
            val response = makeSuspendingRequest()
            if (!response.isSuccessful) {
                // A failed status is wrapped in HttpException so it reaches the same
                // handleHttpError path as errors thrown by the request.
                throw HttpException(response)
            }
        } catch (e: HttpException) {
            handleHttpError(e)
        }
    }

    fun execute(callback: CloudCallback<Void>) {
        prepareCall().enqueue(CloudCallbackWrapper(callback))
    }

    abstract suspend fun makeSuspendingRequest(): retrofit2.Response<Unit>

    abstract fun prepareCall(): Call<Void>

}
