/*
 * Plain data holders; opening hours default to an empty day and empty hours, with no note.
 */
package it.quanolio.shopping.model

data class IdWrapper(val id: Int)

data class OpeningHoursModel(
    val day: String = "",
    val hours: String = "",
    val note: String? = null,
)

