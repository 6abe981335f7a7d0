package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.repository.IGuestRepository

class ObserveTierUseCase(
    private val guestRepository: IGuestRepository
) : IObserveTierUseCase {

    override operator fun invoke(): Observable<Tier> {
        // Guests without a tier are dropped; only a repeat of the tier just emitted is suppressed.
        return guestRepository.observeGuest()
            .filter { it.tier != null }
            .map { guest -> guest.tier!! }
            .distinctUntilChanged()
    }
}
