/*
 * Fills the voucher details layout from a VoucherDetails and redeems the voucher on request.
 * showDetails writes the fields and wires the redeem button. A tap runs IRedeemVoucherUseCase off
 * the main thread, then handles the result back on it. On success it opens the success screen and
 * closes the host activity; on error it shows the message and lets the user try again.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.VoucherDetails
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.ui.celebration.screen.VoucherSuccessScreenActivity
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import org.koin.android.ext.android.inject

/** A voucher's own fields, and the button that redeems it at the shop. */
class VoucherDetailsContentFragment : DetailsContentFragment<VoucherDetails>() {

    private val redeemVoucher: IRedeemVoucherUseCase by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_voucher_details, container, false)

    override fun showDetails(details: VoucherDetails) {
        val root = requireView()
        // Without an image URL the image view is left as the layout has it.
        details.imageUrl?.let { root.findViewById<ErrorHandlingImageView>(R.id.voucher_image).loadImage(it, 16, 9) }
        root.findViewById<TextView>(R.id.voucher_name).text = details.name
        root.findViewById<TextView>(R.id.voucher_description).text = details.description
        // Each of these optional lines is hidden when its text is null or blank.
        listOf(R.id.voucher_expires to details.expires, R.id.voucher_location to details.location,
            R.id.voucher_time to details.time, R.id.voucher_warning to details.warning)
            .forEach { (id, text) -> root.findViewById<TextView>(id).setTextAndShowIfNotBlank(text) }
        // Looked up once, outside the click handler, so the error path can reuse it.
        val error = root.findViewById<TextView>(R.id.voucher_error)
        root.findViewById<View>(R.id.voucher_redeem).setOnClickListener { button ->
            button.isEnabled = false
            redeemVoucher(details.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe({
                    // The host activity is finished after the success screen starts, so back does
                    // not return to a voucher already redeemed.
                    startActivity(VoucherSuccessScreenActivity.newIntent(requireContext(), details.name))
                    requireActivity().finish()
                }) {
                    // Re-enabled for a retry. A blank error message leaves the error view hidden.
                    button.isEnabled = true
                    error.setTextAndShowIfNotBlank(it.getNetworkError().message)
                }
        }
    }
}
