/*
 * Pairs a presenter that loads on attach with a routing that only holds its ViewHost. The load
 * runs on io and reports on the main thread. The routing has a context only between attach and
 * detach.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.content.Context
import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import com.mateuszkoslacz.moviper.contract.ViewHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import it.quanolio.shopping.util.subscribeSafe

/** Loads the details from the view's arguments when the view attaches, and shows them. */
abstract class ViperDetailsPresenter<V : ViperDetailsView<T>, T, I : IViperDetailsInteractor<T>, R : IViperDetailsRouting> :
    BasePresenter<V, I, R>() {

    override fun attachView(view: V) {
        super.attachView(view)
        // Each attach starts a fresh load. The error's cause is dropped, and the view only
        // receives showError.
        addSubscription(interactor.getDetails(view.getArgs())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ view.showDetails(it) }, { view.showError() }))
    }
}

/** A details routing that reaches other screens through its presenter's view. */
open class ViperDetailsRouting : IViperDetailsRouting {
    private var host: ViewHost? = null

    override fun attach(host: ViewHost) {
        this.host = host
    }

    override fun detach(retainInstance: Boolean) {
        // retainInstance is ignored and the host is always dropped, so getRelatedContext returns
        // null until the next attach.
        host = null
    }

    override fun getRelatedContext(): Context? = host?.getHostContext()

    override fun isContextAttached(): Boolean = getRelatedContext() != null
}
