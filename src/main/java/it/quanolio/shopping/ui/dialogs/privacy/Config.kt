/*
 * Consent dialog title and message; cancelable unless set to false.
 */
package it.quanolio.shopping.ui.dialogs.privacy

data class Config(val title: String, val message: String, val cancelable: Boolean = true)
