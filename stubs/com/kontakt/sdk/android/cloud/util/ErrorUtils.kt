// Stand-in for the Kontakt beacon SDK (not served by any registry): turns a failed HTTP
// response into the SDK's exception.
package com.kontakt.sdk.android.cloud.util

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import retrofit2.HttpException
import retrofit2.Response

object ErrorUtils {
    @JvmStatic
    fun prepareKontaktCloudException(response: Response<*>): KontaktCloudException {
        val body = response.errorBody()?.string()
        val message = if (body.isNullOrBlank()) response.message() else body
        return KontaktCloudException(message, response.code())
    }
}

fun handleHttpError(e: HttpException): Nothing {
    val response = e.response()
    throw if (response != null) ErrorUtils.prepareKontaktCloudException(response)
    else KontaktCloudException(e.message(), e.code(), e)
}
