/*
 * A single-method callback interface; its callers decide when onSkip runs.
 */
package it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners

interface OnSkipListener {
    fun onSkip()
}
