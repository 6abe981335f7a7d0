/*
 * Voucher use case contracts: a stream of the voucher count, and redeeming a voucher by its string
 * id, which either completes or fails.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Observable

interface IObserveVouchersCountUseCase {
    operator fun invoke(): Observable<Int>
}

interface IRedeemVoucherUseCase {
    operator fun invoke(id: String): Completable
}
