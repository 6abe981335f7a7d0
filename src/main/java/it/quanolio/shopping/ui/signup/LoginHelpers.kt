/*
 * Stateless helpers run around login. They clear cached home data, convert the local guest, and
 * push pending choices to the server. Newsletter consent and the data-sharing preference wait in
 * storage until consumed; each key is then cleared, so each stored choice is applied once. Network
 * calls run in the background, and their failures are only logged.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.java.KoinJavaComponent.get

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

import timber.log.Timber

object LoginHelpers {

    /**
     * Dependencies are taken from the global Koin container when this is called. Every stored key
     * starting with either prefix is removed.
     */
    fun clearHomeTabData() {
        get<ICacheCleaner>(ICacheCleaner::class.java).clearHomeTabCaches()

        val storageManager = get<IStorageManager>(IStorageManager::class.java)
        storageManager.clearKeyPrefix("post_details_")
        storageManager.clearKeyPrefix("post_date_")
    }

    /**
     * Does nothing when there is no local guest. The work runs on the IO scheduler, the result is
     * ignored, and errors are only logged.
     */
    fun convertAnonymousUserToGuest(consumerApi: ConsumerApi, guestRepository: IGuestRepository) {
        val user = guestRepository.getLocalGuest()
        user?.let {
            consumerApi.convertUser(user.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe({ }, { error -> Timber.e(error) })
        }
    }

    /**
     * A present key means a choice is still pending. Stored true logs the analytics event and
     * removes the key; stored false removes the key with no event; a missing key does nothing. So
     * the event fires at most once per stored choice.
     */
    fun updateNewsletterPrefs(storageManager: IStorageManager, eventLogger: IEventsLogger) {
        if (!storageManager.contains("NEWSLETTER_CONSENT")) {
            return
        }
        if (storageManager.getBoolean("NEWSLETTER_CONSENT", false)) {
            eventLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.SUBSCRIBED_TO_NEWSLETTER)
        }
        storageManager.clearKey("NEWSLETTER_CONSENT")
    }

    /**
     * A null guest id returns without a call. Otherwise every subscribed shop id is wrapped and
     * sent in one asynchronous Retrofit request. The response body is ignored, and a non-2xx
     * status is logged as an HttpException.
     */
    fun updateSubscriptionsOfLoggedInUser(iQuanolioApiAfterLogin: IQuanolioApi, guestId: Int?, subscriptionsManager: IShopSubscriptionsManager) {
        if (guestId == null) return
        iQuanolioApiAfterLogin.guestsIdRelationshipsSubscriptionsPut(
                guestId,
                subscriptionsManager.subscribedShops.map { IdWrapper(it) }
        ).enqueue(object : Callback<List<Shop>> {
            override fun onFailure(call: Call<List<Shop>?>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<List<Shop>?>, response: Response<List<Shop>?>) {
                if (response.isSuccessful) Timber.d("Success") else Timber.e(HttpException(response))
            }
        })
    }

    /**
     * run is inline, so this return leaves the whole function. With no stored preference,
     * onComplete is called at once and no request is made.
     */
    fun updateUserDataSharingPrefs(storageManager: IStorageManager, guestRepository: IGuestRepository, onComplete: () -> Unit) {
        val shouldAllowThirdPartyData = storageManager.run {
            if (!contains("OPT_IN_PREF")) {
                onComplete.invoke()
                return
            }
            getBoolean("OPT_IN_PREF", false)
        }
        guestRepository.updateThirdPartyData(shouldAllowThirdPartyData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    storageManager.clearKey("OPT_IN_PREF")
                    onComplete.invoke()
                }
    }
}
