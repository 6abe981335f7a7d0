// Stand-in for the Moviper VIPER library (not served by any registry): the interactor base class.
package com.mateuszkoslacz.moviper.base.interactor

import com.mateuszkoslacz.moviper.contract.BaseInteractorContract

open class BaseInteractor : BaseInteractorContract {
    override fun attach() {}
    override fun detach(retainInstance: Boolean) {}
}
