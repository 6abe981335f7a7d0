/*
 * Calls updatePushBackends on the IO scheduler each time the observed guest carries an id that has
 * not been seen before in this subscription.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.push.updatePushBackends
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class UpdatePushBackendsUseCase(
    private val guestRepository: IGuestRepository
) : IUpdatePushBackendsUseCase {

    override operator fun invoke() {
        // distinct remembers every id already emitted, not just the last, so for ids A, B, A the
        // update runs twice, for A and B.
        guestRepository.observeGuest()
            .subscribeOnIo()
            .map(Guest::id)
            .distinct()
            .subscribeSafe { updatePushBackends() }
    }
}
