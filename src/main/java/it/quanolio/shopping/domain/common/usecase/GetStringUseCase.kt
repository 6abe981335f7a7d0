/*
 * Resolves display text: string resources go through the resource provider, with or without format
 * arguments, and plural word forms go through Plural by picking the helper that matches the
 * requested word.
 */
package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.resource.IResourceProvider

class GetStringUseCase(
    private val resourceProvider: IResourceProvider
) : IGetStringUseCase {

    override operator fun invoke(@StringRes resId: Int): String {
        return resourceProvider.getString(resId)
    }

    override operator fun invoke(@StringRes resId: Int, vararg formatArgs: Any): String {
        // The spread operator passes formatArgs on as separate varargs; passing the array itself
        // would give the provider one single argument.
        return resourceProvider.getString(resId, *formatArgs)
    }

    override operator fun invoke(word: PluralWord, pluralType: PluralType): String {
        // The when is returned as a value, so it must cover every PluralWord case; adding a case
        // means adding a branch here or this stops compiling.
        return when (word) {
            PluralWord.Days -> Plural.days(pluralType)
            PluralWord.Hours -> Plural.hours(pluralType)
            PluralWord.Minutes -> Plural.minutes(pluralType)
            PluralWord.Points -> Plural.points(pluralType)
        }
    }
}
