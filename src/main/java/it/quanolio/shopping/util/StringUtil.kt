package it.quanolio.shopping.util

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

object StringUtil {
    /** Runs action with the value only when it is neither null nor blank. */
    fun ifNotBlank(value: String?, action: (String) -> Unit) {
        if (!value.isNullOrBlank()) action(value)
    }
}

/** Turns the text's line breaks into HTML breaks, so they survive HTML rendering. */
fun String.replaceNewLineForHtmlTag() = replace("\n", "<br>")

/** Marks where a server text names the app's points. */
private const val POINTS_PLACEHOLDER = "{points}"

/** The text with every points placeholder replaced by this app's word for points (plural form). */
val String.replacePointPlaceholders: String
    get() = if (contains(POINTS_PLACEHOLDER))
        replace(POINTS_PLACEHOLDER, Plural.points(PluralType.NonCounted()))
    else this
