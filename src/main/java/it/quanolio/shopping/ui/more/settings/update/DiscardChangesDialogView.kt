/*
 * View contract for a discard-changes dialog whose confirmation emits on discardChangesClicked.
 */
package it.quanolio.shopping.ui.more.settings.update

import io.reactivex.subjects.PublishSubject

interface DiscardChangesDialogView {

    val discardChangesClicked: PublishSubject<Unit>

    fun showDiscardChangesDialog()
}
