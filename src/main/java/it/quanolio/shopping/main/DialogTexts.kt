package it.quanolio.shopping.main

/** The title and message of the check-in dialog. */
data class DialogTexts(val title: String, val message: String)
