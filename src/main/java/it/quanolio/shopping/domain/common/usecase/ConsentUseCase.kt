/*
 * Sends the guest's consent to the consumer API on the IO scheduler and stores the guest from the
 * response as the local guest.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.subscribeSafe

class ConsentUseCase(
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository
) : IConsentUseCase {
    override operator fun invoke() {
        // retry(1) resubscribes once after an error, so the consent request is attempted at most
        // twice.
        consumerApi.sendConsent()
            .subscribeOn(Schedulers.io())
            .retry(1)
            .subscribeSafe { response -> guestRepository.setLocalGuest(response.guest) }
    }
}
