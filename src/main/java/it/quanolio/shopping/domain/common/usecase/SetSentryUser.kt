package it.quanolio.shopping.domain.common.usecase

import io.sentry.Sentry
import io.sentry.protocol.User
import it.quanolio.shopping.api.model.guest.Guest

// Tags Sentry events with the current guest's id.
internal class SetSentryUser : (Guest) -> Unit {
    override operator fun invoke(guest: Guest) {
        // A new User replaces any earlier one, so only the id is kept.
        Sentry.setUser(User().apply {
            id = guest.id.toString()
        })
    }
}
