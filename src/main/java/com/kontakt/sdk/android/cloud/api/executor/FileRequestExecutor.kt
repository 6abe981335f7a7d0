/*
 * Downloads a response body as FileData, either blocking, through a callback wrapper or
 * suspending; subclasses supply the Retrofit call and the suspending request. The blocking path
 * turns failed statuses into KontaktCloudException, while the suspending path hands HttpException
 * to handleHttpError.
 */
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.cloud.util.ErrorUtils
import com.kontakt.sdk.android.cloud.util.handleHttpError
import com.kontakt.sdk.android.common.FileData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException

abstract class FileRequestExecutor {

    @Throws(IOException::class, KontaktCloudException::class)
    open fun execute(): FileData {
        val response: retrofit2.Response<ResponseBody> = prepareCall().execute()
        if (!response.isSuccessful) {
            throw ErrorUtils.prepareKontaktCloudException(response)
        } else {
            // A successful response with a null body yields FileData.empty() rather than an error.
            val body: ResponseBody = response.body() ?: return FileData.empty()
            return FileData.of(body.bytes())
        }
    }

    open fun execute(callback: CloudCallback<FileData>) {
        prepareCall().enqueue(FileDataCallbackWrapper(callback))
    }

    open suspend fun executeSuspending(): FileData = coroutineScope {
        try {
            val response: ResponseBody = makeSuspendingRequest()

            // The bytes are read on the IO dispatcher, and the Deferred is awaited after
            // coroutineScope returns, so errors while reading fall outside the HttpException
            // catch.
            return@coroutineScope async(Dispatchers.IO) {
                FileData.of(response.bytes())
            }
        } catch (e: HttpException) {
            handleHttpError(e)
        }
    }.await()

    protected abstract suspend fun makeSuspendingRequest(): ResponseBody

    protected abstract fun prepareCall(): Call<ResponseBody>

}
