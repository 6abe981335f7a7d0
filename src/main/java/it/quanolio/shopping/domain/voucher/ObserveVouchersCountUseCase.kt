/*
 * Streams the guest's voucher count, starting with 0 and emitting 0 whenever the guest has no
 * voucher list.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Observable
import it.quanolio.shopping.repository.IGuestRepository

class ObserveVouchersCountUseCase(
    private val guestRepository: IGuestRepository,
) : IObserveVouchersCountUseCase {

    override fun invoke(): Observable<Int> = guestRepository
        .observeGuest()
        .map { it.vouchers?.size ?: 0 }
        .startWith(0)
}
