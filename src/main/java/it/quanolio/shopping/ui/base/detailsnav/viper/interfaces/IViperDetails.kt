package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import io.reactivex.Single

/** Loads what a details screen shows, from the screen's arguments. */
interface IViperDetailsInteractor<T> : BaseInteractorContract {
    fun getDetails(args: Bundle): Single<T>
}

/** A details screen's routing, attached to its presenter (its ViewHost). */
interface IViperDetailsRouting : BaseRouting<Activity> {
    fun getRelatedContext(): Context?
    fun isContextAttached(): Boolean
}
