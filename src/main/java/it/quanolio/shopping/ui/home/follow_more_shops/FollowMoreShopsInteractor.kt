/*
 * Fetches the shops of one home row and records when the follow-more-shops screen starts and
 * stops. The shop list comes straight from the consumer API as a Single, and both analytics calls
 * tag the same screen.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FollowMoreShopsInteractor : BaseInteractor(), FollowMoreShopsContract.Interactor, KoinComponent {
    private val consumerApi: ConsumerApi by inject()

    override fun getShops(rowId: Int): Single<List<Shop>> = consumerApi.getRowShops(rowId)

    override fun logScreenStartEvent() = Events.startView(ScreenEnum.FOLLOW_MORE_SHOPS)

    /**
     * The row id is logged as text, so row 7 is sent as "7" next to the row type.
     */
    override fun logScreenStopEvent(rowType: String, rowId: Int) =
        Events.stopView(ScreenEnum.FOLLOW_MORE_SHOPS, "row_type" to rowType, "row_id" to rowId.toString())
}
