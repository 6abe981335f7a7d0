// Stand-in for the Moviper VIPER library (not served by any registry): the contracts that the
// app's views, presenters, interactors and routings implement. Built on Mosby's MvpView and
// MvpPresenter.
package com.mateuszkoslacz.moviper.contract

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/** What a routing is attached to: it gives the routing the context of the view it drives. */
interface ViewHost {
    fun getHostContext(): Context?
}

interface Presenter<V : MvpView, I : BaseInteractorContract> : MvpPresenter<V>, ViewHost

interface BaseInteractorContract {
    fun attach()
    fun detach(retainInstance: Boolean)
}

interface BaseRouting<C : Context> {
    fun attach(host: ViewHost)
    fun attach(presenter: Presenter<*, *>) = attach(presenter as ViewHost)
    fun detach(retainInstance: Boolean)
}
