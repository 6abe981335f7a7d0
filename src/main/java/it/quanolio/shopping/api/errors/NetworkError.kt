package it.quanolio.shopping.api.errors

import com.google.gson.Gson
import com.google.gson.JsonObject
import it.quanolio.shopping.R
import it.quanolio.shopping.util.L10n
import java.io.IOException
import retrofit2.HttpException

/** What went wrong with a request, in words the user can read. */
data class NetworkError(
    val message: String,
    val httpCode: Int? = null,
    val custom: Custom? = null,
) {
    sealed class Custom {
        /** The server rejected the values of these fields. */
        data class Validation(val fields: List<String>) : Custom()
    }
}

val Throwable.networkError: NetworkError
    @JvmName("networkErrorOfThrowable") get() = getNetworkError()

/** The server's error body is `{"message": "...", "fields": ["key", ...]}`. */
fun Throwable.getNetworkError(): NetworkError = when (this) {
    is HttpException -> {
        val body = runCatching {
            Gson().fromJson(response()?.errorBody()?.string(), JsonObject::class.java)
        }.getOrNull()
        val fields = body?.getAsJsonArray("fields")?.map { it.asString }
        NetworkError(
            message = body?.get("message")?.asString ?: L10n(R.string.error_occurred),
            httpCode = code(),
            custom = fields?.let { NetworkError.Custom.Validation(it) },
        )
    }
    is IOException -> NetworkError(L10n(R.string.error_no_connection))
    else -> NetworkError(L10n(R.string.error_occurred))
}
