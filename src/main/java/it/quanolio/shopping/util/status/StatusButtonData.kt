/*
 * Holds a button label and an optional click action, which defaults to null.
 */
package it.quanolio.shopping.util.status

data class StatusButtonData(
    val text: String,
    val clickAction: (() -> Unit)? = null,
)
