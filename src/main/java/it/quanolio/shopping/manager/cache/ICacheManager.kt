package it.quanolio.shopping.manager.cache

import io.reactivex.Single
import java.lang.reflect.Type

interface ICacheManager {
    /**
     * The cached value while it is fresh; otherwise `data` is fetched and cached under `tag`. When
     * the fetch fails, an expired value is used if there is one.
     */
    fun <T : Any> getCachedData(
        tag: KeyTag = KeyTag.NO_TAG,
        key: String,
        type: Type,
        time: ExpirationTime,
        data: () -> Single<T>,
    ): Single<T>

    fun <T> getCachedData(key: String, type: Type, time: ExpirationTime): CacheData<T>

    fun cacheData(tag: KeyTag, key: String, data: Any)

    fun clearCacheByTags(vararg tags: KeyTag)

    fun expireCacheByTags(vararg tags: KeyTag)
}
