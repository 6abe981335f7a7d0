/*
 * Defines guest access: a synchronous local read, an observable stream, remote refresh and
 * creation, and local updates that change the in-memory and cached guest without a server call.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.model.guest.Guest

interface IGuestRepository {

    fun getLocalGuest(): Guest?

    fun observeGuest(): Observable<Guest>

    fun refreshGuest(): Single<Guest>

    fun setLocalGuest(guest: Guest)

    fun updateThirdPartyData(allowThirdPartyData: Boolean): Single<Guest>

    fun addActionToLocalGuest(action: Action)

    fun createAnonymousGuest(): Single<Guest>

    fun createGuest(credentials: SignUpCredentials): Single<Guest>
}
