/*
 * Lets any code fetch localized strings with L10n(resId) or L10n(resId, args), both passed on to
 * an injected IResourceProvider.
 */
package it.quanolio.shopping.util

import androidx.annotation.StringRes

import it.quanolio.shopping.util.resource.IResourceProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object L10n : KoinComponent {
    /**
     * The provider is resolved on the first invoke, so Koin must be started before any string is
     * asked for.
     */
    private val resourceProvider by inject<IResourceProvider>()

    operator fun invoke(@StringRes resId: Int) =
        resourceProvider.getString(resId)

    /**
     * The spread operator passes the arguments on one by one, not as a single array argument.
     */
    operator fun invoke(@StringRes resId: Int, vararg formatArgs: Any) =
        resourceProvider.getString(resId, *formatArgs)
}
