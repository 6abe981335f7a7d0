/*
 * Use case contracts, plus two implementations. UpdateSentryScopeUseCase subscribes to the guest
 * stream on the io scheduler and sets Sentry's user for each guest emitted. UserSignedInUseCase
 * reads the auth facade's logged-in flag at the time of the call.
 */
package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

interface IConsentUseCase {
    operator fun invoke()
}

interface IGetOpeningHoursUseCase {
    operator fun invoke(): Single<List<OpeningHoursModel>>
}

/**
 * Three overloads: a plain string, a formatted one with arguments, and a plural word in a given
 * plural form.
 */
interface IGetStringUseCase {
    operator fun invoke(@StringRes resId: Int): String
    operator fun invoke(@StringRes resId: Int, vararg formatArgs: Any): String
    operator fun invoke(word: PluralWord, pluralType: PluralType): String
}

interface IObserveTierUseCase {
    operator fun invoke(): Observable<Tier>
}

interface IUpdatePushBackendsUseCase {
    operator fun invoke()
}

interface IUpdateSentryScopeUseCase {
    operator fun invoke()
}

/** Keeps Sentry's user on the current guest. */
class UpdateSentryScopeUseCase(private val guestRepository: IGuestRepository) : IUpdateSentryScopeUseCase {
    override operator fun invoke() {
        // Each guest emitted replaces Sentry's user with a new one holding just that guest's id.
        guestRepository.observeGuest().subscribeOnIo().subscribeSafe(SetSentryUser())
    }
}

interface IUserSignedInUseCase {
    operator fun invoke(): Boolean
}

class UserSignedInUseCase(private val authFacade: IAuthFacadeAdapter) : IUserSignedInUseCase {
    /**
     * Read on every call, not cached, so it reflects sign-in or sign-out at once.
     */
    override operator fun invoke() = authFacade.isLoggedIn
}
