/*
 * Routing contract that adds a single goBack navigation action to the base routing.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context

import com.mateuszkoslacz.moviper.contract.BaseRouting

interface BackHandlingRouting<RelatedContext: Context> : BaseRouting<RelatedContext> {
    fun goBack()
}
