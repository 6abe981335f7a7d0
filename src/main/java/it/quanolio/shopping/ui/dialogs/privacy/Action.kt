/*
 * Holds a button label and the callback run when that button is tapped.
 */
package it.quanolio.shopping.ui.dialogs.privacy

data class Action (val title: String, val handler: () -> Unit)
