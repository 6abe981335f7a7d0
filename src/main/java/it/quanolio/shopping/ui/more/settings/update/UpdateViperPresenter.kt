package it.quanolio.shopping.ui.more.settings.update

import androidx.annotation.CallSuper
import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter

import it.quanolio.shopping.util.subscribeSafe

import com.mateuszkoslacz.moviper.contract.BaseInteractorContract

abstract class UpdateViperPresenter<ViewType: UpdateView, InteractorType: BaseInteractorContract, RoutingType: BackHandlingRouting<*>> : BasePresenter<ViewType, InteractorType, RoutingType>() {

    @NonNull
    abstract override fun createRouting(): RoutingType

    @NonNull
    abstract override fun createInteractor(): InteractorType

    protected abstract fun hasUnsavedChanges(): Boolean
    protected abstract fun logChanges()
    protected abstract fun attemptUpdate()
    protected abstract fun validateAllInputs(): Boolean

    /**
     * Handle focus change events for form fields.
     * Automatically hides error hints when field gains focus,
     * and validates field when it loses focus.
     * 
     * @param hasFocus Whether the field has gained/lost focus
     * @param validateField Function to call on focus loss for validation
     * @param hideError Function to call on focus gain to hide error hint
     */
    protected fun handleFocusChange(
        hasFocus: Boolean,
        validateField: () -> Unit,
        hideError: () -> Unit
    ) {
        if (hasFocus) {
            hideError()
        } else {
            validateField()
        }
    }

    protected fun updateSaveButton() {
        if (hasUnsavedChanges()) {
            view?.enableSaveButton()
        } else {
            view?.disableSaveButton()
        }
    }

    @CallSuper
    override fun attachView(view: ViewType) {
        super.attachView(view)

        // Save stays disabled until a subclass calls updateSaveButton.
        view.disableSaveButton()

        addSubscription(view.saveClicked.subscribeSafe { handleSaveClick() })
        addSubscription(view.backPressed.subscribeSafe { handleBackPressed() })
        // Confirming discard leaves immediately, without re-checking for unsaved changes.
        addSubscription(view.discardChangesClicked.subscribeSafe { routing.goBack() })
    }

    private fun handleSaveClick() {
        // Save is ignored when detached, unchanged or invalid. Validation runs only when there are
        // changes.
        if (view != null
                && hasUnsavedChanges()
                && validateAllInputs()) {

            view?.hideKeyboard()

            // Changes are logged before the update is attempted.
            logChanges()
            attemptUpdate()
        }
    }

    private fun handleBackPressed() {
        // Back presses are dropped while no view is attached.
        view?.let {
            if (hasUnsavedChanges()) {
                it.showDiscardChangesDialog()
            } else {
                routing.goBack()
            }
        }
    }
}
