/*
 * Keeps the current guest in a BehaviorSubject backed by a cache entry stored under a fixed key.
 * setLocalGuest is the shared write path: it emits to observers, then persists. Reads prefer the
 * in-memory value and fall back to the cache regardless of expiry. Refresh and the third-party
 * update write their result back through setLocalGuest. The create calls only return the server's
 * guest.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class GuestRepository(
    private val api: IQuanolioApi,
    private val cacheManager: ICacheManager,
) : IGuestRepository {

    companion object {
        private const val GUEST_CACHE_KEY = "guest_cache_key"
    }

    /**
     * Holds the latest guest and replays it to each new subscriber. It stays empty until something
     * emits.
     */
    private val currentGuest = BehaviorSubject.create<Guest>()

    /**
     * Does nothing if there is no local guest. Example: a balance of 100 with action.value 20
     * becomes 120. Tier progress also rises by 20, or stays null if there is no tier. The action
     * is appended to the list.
     */
    private fun addNewActionAndUpdateLocalGuest(action: Action) {
        getLocalGuest()?.let { localGuest ->
            val newActions = localGuest.actions.orEmpty() + action
            val newBalance = localGuest.balance + action.value
            val newTier = localGuest.tier?.copy(progress = localGuest.tier.progress + action.value)
            setLocalGuest(localGuest.copy(balance = newBalance, tier = newTier, actions = newActions))
        }
    }

    override fun getLocalGuest(): Guest? {
        // The cache is read only while the subject is empty, and a guest found there is not pushed
        // into the subject here.
        return currentGuest.value ?: run {
            val type: Type = object : TypeToken<Guest>() {}.type
            // Very long expiration so any cached guest is used, expired or not
            when (val guest = cacheManager.getCachedData<Guest?>(
                GUEST_CACHE_KEY,
                type,
                ExpirationTime(9999, TimeUnit.DAYS)
            )) {
                is CacheData.Expired -> return guest.data
                is CacheData.Fresh -> return guest.data
                is CacheData.NoData -> null
            }
        }
    }

    /**
     * Seeding happens on subscribe, so a subscriber can get the cached guest before any refresh.
     */
    override fun observeGuest(): Observable<Guest> {
        return currentGuest
            .doOnSubscribe {
                val localGuest = getLocalGuest()
                // The hasValue check stops a newer in-memory guest from being re-emitted or
                // replaced.
                if (!currentGuest.hasValue() && localGuest != null) {
                    emitGuestUpdate(localGuest)
                }
            }
    }

    override fun refreshGuest(): Single<Guest> {
        return api.getCurrentGuest()
            .doOnSuccess(::setLocalGuest)
    }

    /**
     * Stored with NO_TAG rather than a named tag.
     */
    override fun setLocalGuest(guest: Guest) {
        emitGuestUpdate(guest)
        cacheManager.cacheData(KeyTag.NO_TAG, GUEST_CACHE_KEY, guest)
    }

    /**
     * The server response is discarded. The emitted guest is the local guest copied with the new
     * flag, and the request runs on the io scheduler.
     */
    override fun updateThirdPartyData(allowThirdPartyData: Boolean): Single<Guest> {
        return api.updateGuestProperties(mapOf("allow_third_party_data" to allowThirdPartyData))
            .subscribeOn(Schedulers.io())
            .map { getLocalGuest()!!.copy(allowThirdPartyData = allowThirdPartyData) }
            .doOnSuccess(::setLocalGuest)
    }

    private fun emitGuestUpdate(guest: Guest) {
        currentGuest.onNext(guest)
    }

    override fun addActionToLocalGuest(action: Action) {
        addNewActionAndUpdateLocalGuest(action)
    }

    /**
     * Neither create call caches or emits the guest; callers must call setLocalGuest for it to
     * become current.
     */
    override fun createAnonymousGuest(): Single<Guest> {
        return api.createAnonymousGuest()
    }

    override fun createGuest(credentials: SignUpCredentials): Single<Guest> {
        return api.createGuest(credentials)
    }
}
