package it.quanolio.shopping.ui.more.settings.update

import e7.b

interface DiscardChangesDialogView {

    /**
     * Emits when the user confirms leaving without saving.
     */
    val discardChangesClicked: b<Unit>

    fun showDiscardChangesDialog()
}
