/*
 * Bundles the save toolbar, toast and discard-dialog contracts into one view, adding the context,
 * optional arguments and a back-press stream.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import android.os.Bundle

import io.reactivex.Observable

import it.quanolio.shopping.ui.more.settings.UpdateToastView

import com.mateuszkoslacz.moviper.contract.BaseView

interface UpdateView :
        BaseView,
        SaveToolbarView,
        UpdateToastView,
        DiscardChangesDialogView {

    override fun getContext(): Context

    fun getArgs(): Bundle?

    val backPressed: Observable<Unit>
}
