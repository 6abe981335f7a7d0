// Stand-in for the Moviper VIPER library (not served by any registry): the fragment and activity
// that host a presenter. The presenter is created and attached once the view exists, and detached
// when it goes.
package com.mateuszkoslacz.moviper.base.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class BaseMvpFragment<V : MvpView> : Fragment(), MvpView {
    protected var presenter: MvpPresenter<V>? = null

    abstract fun createPresenter(): MvpPresenter<V>

    override fun getContext(): Context = super.getContext()!!

    open fun getArgs(): Bundle = arguments ?: Bundle()

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter().also { it.attachView(this as V) }
    }

    override fun onDestroyView() {
        presenter?.detachView()
        presenter = null
        super.onDestroyView()
    }
}

abstract class BaseMvpActivity<V : MvpView> : AppCompatActivity(), MvpView {
    protected var presenter: MvpPresenter<V>? = null

    abstract fun createPresenter(): MvpPresenter<V>

    fun getContext(): Context = this

    open fun getArgs(): Bundle = intent.extras ?: Bundle()

    /** After the subclass's onCreate, so its views exist when the presenter attaches. */
    @Suppress("UNCHECKED_CAST")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        presenter = createPresenter().also { it.attachView(this as V) }
    }

    override fun onDestroy() {
        presenter?.detachView()
        presenter = null
        super.onDestroy()
    }
}
