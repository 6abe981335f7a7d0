package it.quanolio.shopping.factory.strategies.push

import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import standin.push.PushService

/** The mall's own push messages: the device's push token is stored on the current guest. */
class QuanolioPush : NotificationStrategy, KoinComponent {
    override fun updateBackend() {
        get<IQuanolioApi>().updateGuestProperties(mapOf("push_token" to PushService.token))
            .subscribeOn(Schedulers.io())
            .subscribeSafe()
    }
}
