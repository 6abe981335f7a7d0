/*
 * Gives localized words for days, hours, minutes and points from plural resources, read through
 * the IResourceProvider that Koin supplies.
 */
package it.quanolio.shopping.util.pluralization

import androidx.annotation.PluralsRes
import it.quanolio.shopping.R
import it.quanolio.shopping.util.getKoinInstance
import it.quanolio.shopping.util.resource.IResourceProvider

/** How a word is counted: for a number of things, or in general (its plural form). */
sealed class PluralType {
    data class Counted(val count: Int) : PluralType()
    /**
     * Stands for the word in general. It makes word pass Int.MAX_VALUE, which picks the plural
     * form.
     */
    class NonCounted : PluralType()
}

enum class PluralWord { Days, Hours, Minutes, Points }

class Plural {
    companion object {
        fun days(type: PluralType) = word(R.plurals.days, type)
        fun hours(type: PluralType) = word(R.plurals.hours, type)
        fun minutes(type: PluralType) = word(R.plurals.minutes, type)
        fun points(type: PluralType) = word(R.plurals.points, type)

        /**
         * Under English plural rules, Counted(1) picks the singular form and Counted(5) the
         * plural. Only the word is returned, since getQuantityString is called without format
         * arguments.
         */
        private fun word(@PluralsRes resId: Int, type: PluralType): String =
            getKoinInstance<IResourceProvider>().getQuantityString(
                resId, if (type is PluralType.Counted) type.count else Int.MAX_VALUE
            )
    }
}
