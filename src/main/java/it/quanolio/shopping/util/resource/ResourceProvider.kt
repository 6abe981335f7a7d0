/*
 * Wraps a Context's resource lookups behind IResourceProvider, so code such as Plural gets strings
 * without holding a Context.
 */
package it.quanolio.shopping.util.resource

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

interface IResourceProvider {
    fun getString(@StringRes resId: Int): String
    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String
    fun getQuantityString(@PluralsRes resId: Int, quantity: Int): String

    /** The drawable of that name, or 0 when there is none. */
    fun getDrawableId(name: String): Int
}

class ResourceProvider(private val context: Context) : IResourceProvider {
    override fun getString(resId: Int): String = context.getString(resId)
    override fun getString(resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
    override fun getQuantityString(resId: Int, quantity: Int): String =
        context.resources.getQuantityString(resId, quantity)
    /**
     * Resolves the name at run time, searching only the drawables of the app's own package.
     */
    override fun getDrawableId(name: String): Int = context.resources.getIdentifier(name, "drawable", context.packageName)
}
