/*
 * Redeems a voucher by id through the consumer API and stores the returned guest locally,
 * reporting only completion or error.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Scheduler
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository

class RedeemVoucherUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
) : IRedeemVoucherUseCase {

    /**
     * The request runs on ioScheduler and the repository write runs on mainScheduler; the guest
     * value is then dropped, so callers see only completion.
     */
    override fun invoke(id: String): Completable = consumerApi.redeemVoucher(
        mapOf("id" to id)
    )
        .subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .doOnSuccess { guestRepository.setLocalGuest(it) }
        .ignoreElement()
}
