package it.quanolio.shopping.ui.base.detailsnav

import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.contract.BaseView

/** A details screen of T: its arguments say what to show. */
interface ViperDetailsView<T> : BaseView {
    fun getArgs(): Bundle
    override fun getContext(): Context
    fun showDetails(details: T)
    fun showError()
}
