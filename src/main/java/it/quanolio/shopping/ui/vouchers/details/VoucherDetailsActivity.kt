/*
 * Voucher details screen built on the generic details activity, which is given a voucher presenter
 * and a voucher content fragment.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.content.VoucherDetailsContentFragment

class VoucherDetailsActivity : ViperDetailsActivity<VoucherDetailsContract.View, VoucherDetails>(), VoucherDetailsContract.View {

    override fun createPresenter() = VoucherDetailsPresenter()

    /**
     * Supplies no text for the middle button.
     */
    override fun getMiddleButtonText(): String? = null

    override fun createContentFragment(): DetailsContentFragment<VoucherDetails> = VoucherDetailsContentFragment()
}
