// Stand-in for the Moviper VIPER library (not served by any registry): the routing base class,
// which reaches other screens through the context of the view its presenter drives.
package com.mateuszkoslacz.moviper.base.routing

import android.content.Context
import com.mateuszkoslacz.moviper.contract.ViewHost

abstract class BaseRouting<C : Context> : com.mateuszkoslacz.moviper.contract.BaseRouting<C> {
    private var host: ViewHost? = null

    @Suppress("UNCHECKED_CAST")
    open val relatedContext: C?
        get() = host?.getHostContext() as C?

    open val isContextAttached: Boolean
        get() = relatedContext != null

    override fun attach(host: ViewHost) {
        this.host = host
    }

    override fun detach(retainInstance: Boolean) {
        host = null
    }
}
