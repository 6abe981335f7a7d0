/*
 * View contract for a toolbar save action that emits clicks and can be enabled or disabled.
 */
package it.quanolio.shopping.ui.more.settings.update

import io.reactivex.subjects.PublishSubject

interface SaveToolbarView {

    val saveClicked: PublishSubject<Unit>

    fun enableSaveButton()

    fun disableSaveButton()

    fun hideKeyboard()
}
