/*
 * Tests guest use cases end to end against the server. Each test creates an anonymous guest and
 * stores it locally, then checks both the values the app reports and the server's JSON state.
 */
package it.quanolio.shopping.domain

import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.domain.common.usecase.IConsentUseCase
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import standin.server.StandInServer

class GuestUseCasesTest : ServerTest() {

    private val guests get() = koin<IGuestRepository>()

    /**
     * Reads a guest by id straight from the server's state JSON; first throws if no guest matches.
     */
    private fun serverGuest(id: Int) =
        StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == id }

    @Test
    fun redeemedVoucherLeavesTheGuestOnServerAndInTheCount() {
        val guest = guests.createAnonymousGuest().blockingGet()
        // The count observer subscribes before the guest is stored. So it records 0 first, then
        // the guest's voucher count, then one less after the redeem.
        val counts = koin<IObserveVouchersCountUseCase>()().test()
        guests.setLocalGuest(guest)
        val voucher = guest.vouchers!!.first()

        val redeemed = koin<IRedeemVoucherUseCase>()(voucher.id).test()
        assertTrue(AppRun.settle { redeemed.isTerminated })

        assertEquals(listOf(0, guest.vouchers!!.size, guest.vouchers!!.size - 1), counts.values())
        assertTrue(serverGuest(guest.id).getAsJsonArray("vouchers").none { it.asJsonObject["id"].asString == voucher.id })
        val again = koin<IRedeemVoucherUseCase>()(voucher.id).test()
        AppRun.settle { again.isTerminated }
        // Redeeming the same voucher again fails with HTTP 404, since the voucher is gone.
        assertEquals(404, (again.errors().single() as HttpException).code())
    }

    @Test
    fun consentIsSentAndTheReturnedGuestStored() {
        val guest = guests.createAnonymousGuest().blockingGet()
        guests.setLocalGuest(guest)

        koin<IConsentUseCase>()()

        assertTrue(AppRun.settle { serverGuest(guest.id)["consent_given"]?.asBoolean == true })
        assertEquals(1, requestsTo("POST /consent"))
    }
}
