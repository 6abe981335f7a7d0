/*
 * Loads one voucher for the details screen. The presenter takes its interactor and routing from
 * VoucherDetailsContract.Module. The interactor finds the voucher by the VOUCHER_ID string in the
 * arguments, among the vouchers of the locally kept guest.
 */
package it.quanolio.shopping.ui.vouchers.details

import android.os.Bundle
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Single
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Names the voucher a details screen shows. */
const val VOUCHER_ID = "voucher_id"

class VoucherDetailsPresenter : ViperDetailsPresenter<VoucherDetailsContract.View, VoucherDetails,
    VoucherDetailsContract.Interactor, VoucherDetailsContract.Routing>() {

    override fun createInteractor() = VoucherDetailsContract.Module.interactor()

    override fun createRouting() = VoucherDetailsContract.Module.routing()
}

/** A voucher of the guest's. */
class VoucherDetailsInteractor : BaseInteractor(), VoucherDetailsContract.Interactor, KoinComponent {
    private val guestRepository: IGuestRepository by inject()

    /**
     * Runs on subscription. With no local guest the !! throws, and with no voucher of that id
     * first throws NoSuchElementException; both reach the subscriber as an error. A null voucher
     * list counts as empty.
     */
    override fun getDetails(args: Bundle): Single<VoucherDetails> = Single.fromCallable {
        VoucherDetails(guestRepository.getLocalGuest()!!.vouchers.orEmpty().first { it.id == args.getString(VOUCHER_ID) })
    }
}

class VoucherDetailsRouting : ViperDetailsRouting(), VoucherDetailsContract.Routing
