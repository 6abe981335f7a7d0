/*
 * Streams the guest's points: each guest is mapped to its balance and consecutive repeats are
 * dropped. For example, balances 100, 100, 120 emit 100, 120.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable
import it.quanolio.shopping.repository.IGuestRepository

interface IObserveBalanceUseCase {
    operator fun invoke(): Observable<Int>
}

/** The guest's points, each time they change. */
class ObserveBalanceUseCase(private val guestRepository: IGuestRepository) : IObserveBalanceUseCase {
    override operator fun invoke(): Observable<Int> = guestRepository.observeGuest().map { it.balance }.distinctUntilChanged()
}
