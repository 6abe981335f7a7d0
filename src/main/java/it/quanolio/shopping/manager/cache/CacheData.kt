package it.quanolio.shopping.manager.cache

import java.util.concurrent.TimeUnit

/** A cached value as read: still fresh, kept past its time, or absent. */
sealed class CacheData<out T> {
    data class Fresh<out T>(val data: T) : CacheData<T>()
    data class Expired<out T>(val data: T) : CacheData<T>()
    object NoData : CacheData<Nothing>()
}

data class ExpirationTime(val amount: Long, val unit: TimeUnit) {
    val millis: Long get() = unit.toMillis(amount)
}

/** Groups of cached entries that are cleared or expired together. */
enum class KeyTag {
    NO_TAG,
    DYNAMIC_DEMOGRAPHICS,
    LOYALTY_BALANCE,
    SEE_ALL_POSTS,
    ROWS_DATA,
    SHOPS,
    REGIONS,
    ORGANIZATION,
    ACTION_TRIGGERS,
}
