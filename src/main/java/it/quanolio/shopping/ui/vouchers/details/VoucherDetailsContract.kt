/*
 * Declares the voucher-details contract: view, interactor and routing, which re-declare the
 * generic details interfaces for VoucherDetails. A Module supplies the interactor and routing
 * instances.
 */
package it.quanolio.shopping.ui.vouchers.details

import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.contract.ViewHost
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface VoucherDetailsContract {

    interface View : ViperDetailsView<VoucherDetails> {
        override fun getArgs(): Bundle
        override fun getContext(): Context
    }

    interface Interactor : IViperDetailsInteractor<VoucherDetails> {
        override fun attach()
        override fun detach(finishing: Boolean)
    }

    interface Routing : IViperDetailsRouting {
        override fun attach(relatedContext: ViewHost)
        override fun detach(finishing: Boolean)

        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Uses the instance from getInteractor() when it is non-null. Otherwise it builds a
             * new VoucherDetailsInteractor on every call.
             */
            override fun interactor() = getInteractor() ?: VoucherDetailsInteractor()

            /**
             * Follows the same rule as interactor(): use getRouting() if it is non-null, otherwise
             * create a new VoucherDetailsRouting.
             */
            override fun routing() = getRouting() ?: VoucherDetailsRouting()
        }
    }
}
