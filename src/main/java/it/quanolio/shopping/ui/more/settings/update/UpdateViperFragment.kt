/*
 * Base fragment for edit screens that turns toolbar and back interactions into Rx events. The save
 * menu item, the system back button, the toolbar back arrow and the dialog's confirm button each
 * emit Unit on a PublishSubject for whatever subscribes, and enableSaveButton or disableSaveButton
 * store a flag and invalidate the menu so onPrepareOptionsMenu applies it.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.more.settings.ToastViperFragment

import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class UpdateViperFragment<ViewType: MvpView> : ToastViperFragment<ViewType>(), UpdateView {

    /**
     * A PublishSubject only delivers to current subscribers, so clicks emitted before anything
     * subscribes are lost.
     */
    override val saveClicked: PublishSubject<Unit> = PublishSubject.create()
    override val discardChangesClicked: PublishSubject<Unit> = PublishSubject.create()
    override val backPressed: PublishSubject<Unit> = PublishSubject.create()

    abstract val toolbarTitle: String
    /**
     * Starts false, so the save item stays disabled until enableSaveButton is called; it is read
     * each time the menu is prepared.
     */
    private var saveItemEnabled: Boolean = false

    override fun enableSaveButton() {
        saveItemEnabled = true
        // Invalidating makes the framework rebuild the menu, which runs onPrepareOptionsMenu and
        // applies the new flag.
        requireActivity().invalidateOptionsMenu()
    }

    override fun disableSaveButton() {
        saveItemEnabled = false
        requireActivity().invalidateOptionsMenu()
    }

    override fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
            menu: Menu,
            inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_save).isEnabled = saveItemEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_save) {
            saveClicked.onNext(Unit)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Handle back button
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // Registered with viewLifecycleOwner, so the callback is removed with the view; while
            // enabled it replaces default back navigation, so leaving depends on a subscriber
            // reacting.
            override fun handleOnBackPressed() {
                backPressed.onNext(Unit)
            }
        })
    }

    override fun showDiscardChangesDialog() {
        // Confirming emits on discardChangesClicked, while continuing to edit only dismisses the
        // dialog.
        AlertDialog.Builder(context)
                .setTitle(R.string.dirty_profile_settings)
                .setPositiveButton(R.string.dirty_profile_settings_close_without_saving) { _, _ ->
                    discardChangesClicked.onNext(Unit)
                }
                .setNegativeButton(R.string.dirty_profile_settings_continue_editing) { _, _ ->
                    // Dismiss dialog
                }
                .show()
    }

    private fun setupToolbar() {
        (activity as? CenteredTopBarOwner)?.configTopbar(
                StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(toolbarTitle)
                        .setBackButtonType(BackButtonType.DefaultBackButton {
                            // The toolbar back arrow emits on the same subject as the system back
                            // button, so both follow one path.
                            backPressed.onNext(Unit)
                        })
                        .build())
    }
}
