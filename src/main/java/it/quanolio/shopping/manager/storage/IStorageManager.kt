/*
 * Stores settings by key: int sets and booleans can be read and written, keys can be checked for
 * presence, and entries can be removed by exact key or by prefix.
 */
package it.quanolio.shopping.manager.storage

interface IStorageManager {
    fun getIntSet(key: String): Set<Int>
    fun saveIntSet(key: String, value: Set<Int>)
    fun getBoolean(key: String, default: Boolean): Boolean
    fun saveBoolean(key: String, value: Boolean)
    fun contains(key: String): Boolean
    fun clearKey(key: String)
    fun clearKeyPrefix(prefix: String)
}
