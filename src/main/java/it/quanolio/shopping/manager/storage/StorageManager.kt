/*
 * Implements IStorageManager over a private shared preferences file, and each write is applied
 * asynchronously.
 */
package it.quanolio.shopping.manager.storage

import android.content.Context

/** Keeps the app's settings in the device's shared preferences. */
class StorageManager(context: Context) : IStorageManager {

    private val prefs = context.getSharedPreferences("quanolio_storage", Context.MODE_PRIVATE)

    /**
     * Int sets are stored as string sets and parsed back. A missing key gives an empty set, and an
     * entry that is not an integer makes toInt throw.
     */
    override fun getIntSet(key: String): Set<Int> =
        prefs.getStringSet(key, emptySet()).orEmpty().map { it.toInt() }.toSet()

    override fun saveIntSet(key: String, value: Set<Int>) =
        prefs.edit().putStringSet(key, value.map { it.toString() }.toSet()).apply()

    override fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    override fun saveBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun contains(key: String) = prefs.contains(key)

    override fun clearKey(key: String) = prefs.edit().remove(key).apply()

    override fun clearKeyPrefix(prefix: String) {
        val editor = prefs.edit()
        // Removals share one editor that is applied once; the prefix "a:" removes "a:1" and "a:x"
        // but not "b:a:".
        prefs.all.keys.filter { it.startsWith(prefix) }.forEach { editor.remove(it) }
        editor.apply()
    }
}
