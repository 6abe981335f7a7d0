/*
 * A single-method callback interface; its callers decide when onCollapse runs.
 */
package it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners

interface OnCollapseListener {
    fun onCollapse()
}
