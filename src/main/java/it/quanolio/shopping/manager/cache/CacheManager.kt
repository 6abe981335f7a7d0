/*
 * Caches values as JSON in a private shared preferences file, keeping three entries per key under
 * separate prefixes: the data, its write time and its tag name. The fetching getCachedData returns
 * a fresh value directly. It refetches and rewrites an expired or missing value, and if that
 * refetch fails it falls back to the expired value. Tags let callers clear or expire groups of
 * keys by scanning the stored tag entries.
 */
package it.quanolio.shopping.manager.cache

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Single
import java.lang.reflect.Type

/** Keeps each entry as JSON in the device's shared preferences, with its tag and write time. */
class CacheManager(context: Context, private val gson: Gson = Gson()) : ICacheManager {

    private val prefs = context.getSharedPreferences("quanolio_cache", Context.MODE_PRIVATE)

    override fun <T : Any> getCachedData(
        tag: KeyTag,
        key: String,
        type: Type,
        time: ExpirationTime,
        data: () -> Single<T>,
    ): Single<T> = Single.defer {
        // Deferred, so freshness is checked at subscription rather than when the Single is built.
        when (val cached = getCachedData<T>(key, type, time)) {
            is CacheData.Fresh -> Single.just(cached.data)
            is CacheData.Expired -> data().doOnSuccess { cacheData(tag, key, it) }
                .onErrorReturn { cached.data }
            is CacheData.NoData -> data().doOnSuccess { cacheData(tag, key, it) }
        }
    }

    override fun <T> getCachedData(key: String, type: Type, time: ExpirationTime): CacheData<T> {
        val json = prefs.getString(DATA + key, null) ?: return CacheData.NoData
        val value: T = gson.fromJson(json, type) ?: return CacheData.NoData
        // A missing time reads as 0, which makes the age huge and the value expired. With a
        // 5-minute time, an age of 299999 ms is fresh and 300000 ms is expired.
        val age = System.currentTimeMillis() - prefs.getLong(TIME + key, 0)
        return if (age < time.millis) CacheData.Fresh(value) else CacheData.Expired(value)
    }

    override fun cacheData(tag: KeyTag, key: String, data: Any) {
        prefs.edit()
            .putString(DATA + key, gson.toJson(data))
            .putLong(TIME + key, System.currentTimeMillis())
            .putString(TAG + key, tag.name)
            .apply()
    }

    override fun clearCacheByTags(vararg tags: KeyTag) {
        val editor = prefs.edit()
        keysTagged(tags).forEach { editor.remove(DATA + it).remove(TIME + it).remove(TAG + it) }
        editor.apply()
    }

    override fun expireCacheByTags(vararg tags: KeyTag) {
        val editor = prefs.edit()
        // A time of 0 keeps the data but makes it read as expired, so the next read refetches and
        // still has a fallback.
        keysTagged(tags).forEach { editor.putLong(TIME + it, 0) }
        editor.apply()
    }

    private fun keysTagged(tags: Array<out KeyTag>): List<String> {
        val names = tags.map { it.name }
        return prefs.all.filter { (k, v) -> k.startsWith(TAG) && v in names }.map { it.key.removePrefix(TAG) }
    }

    private companion object {
        const val DATA = "data:"
        const val TIME = "time:"
        const val TAG = "tag:"
    }
}
