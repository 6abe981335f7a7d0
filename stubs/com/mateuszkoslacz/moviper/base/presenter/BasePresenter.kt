// Stand-in for the Moviper VIPER library (not served by any registry): the presenter base class.
// Attaching a view creates the interactor and routing and attaches them; detaching ends the
// presenter's subscriptions.
package com.mateuszkoslacz.moviper.base.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import com.mateuszkoslacz.moviper.contract.Presenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : MvpView, I : BaseInteractorContract, R : BaseRouting<*>> : Presenter<V, I> {
    private val subscriptions = CompositeDisposable()

    var view: V? = null
        private set

    lateinit var interactor: I
        private set

    lateinit var routing: R
        private set

    abstract fun createInteractor(): I

    abstract fun createRouting(): R

    override fun attachView(view: V) {
        this.view = view
        interactor = createInteractor()
        routing = createRouting()
        routing.attach(this)
        interactor.attach()
    }

    override fun detachView(retainInstance: Boolean) {
        subscriptions.clear()
        if (::routing.isInitialized) routing.detach(retainInstance)
        if (::interactor.isInitialized) interactor.detach(retainInstance)
        view = null
    }

    override fun detachView() = detachView(false)

    override fun destroy() = detachView(false)

    /** Kept until the view detaches; a null subscription is ignored. */
    fun addSubscription(subscription: Disposable?) {
        subscription?.let { subscriptions.add(it) }
    }

    override fun getHostContext(): Context? = (view as? BaseView)?.getContext()
}
