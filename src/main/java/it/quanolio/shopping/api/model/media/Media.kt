/*
 * Image size and URLs. getMobileOrFallback picks the mobile URL, else the original, else null, and
 * also gives null for null Urls.
 */
package it.quanolio.shopping.api.model.media

data class Media(
    val width: Int = 1,
    val height: Int = 1,
    val urls: Urls? = null,
) {
    companion object {
        fun placeholder() = Media(1, 1, null)
    }
}

data class Urls(
    val mobile: String? = null,
    val thumbnail: String? = null,
    val original: String? = null,
)

fun Urls?.getMobileOrFallback(): String? = this?.mobile ?: this?.original
