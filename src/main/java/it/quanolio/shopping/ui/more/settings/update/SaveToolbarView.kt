package it.quanolio.shopping.ui.more.settings.update

import e7.b

interface SaveToolbarView {

    /**
     * Emits each time the save menu item is tapped.
     */
    val saveClicked: b<Unit>

    fun enableSaveButton()

    fun disableSaveButton()

    fun hideKeyboard()
}
