package it.quanolio.shopping.ui.more.settings.update

import android.content.Context

import s5.b

/**
 * The presenter calls goBack to leave an update screen.
 */
interface BackHandlingRouting<RelatedContext: Context> : b<RelatedContext> {
    fun goBack()
}
