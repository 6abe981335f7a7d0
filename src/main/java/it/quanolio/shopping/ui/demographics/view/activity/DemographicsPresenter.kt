/*
 * Drives a paged demographics questionnaire by splitting the view's single UI event stream by
 * event type into separate subscriptions that call the view, the interactor and the routing.
 * Fields loaded at creation are kept in currentDynamicFields. Answers typed by the user collect in
 * updatedProperties, and nextClicked records which keys have had Next pressed. Submitting from the
 * last page, skipping on the last page, or Try again all run through handleDemographicsUpdate,
 * which sends the merged answers if any were typed, refreshes the guest and then moves on. The
 * close and error decisions read currentDynamicFields, so their outcome depends on whether the
 * OnCreateCalled load has already finished.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import androidx.annotation.VisibleForTesting
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.NetworkError
import it.quanolio.shopping.api.errors.networkError
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import timber.log.Timber

/**
 * Each attached view gets its own set of subscriptions, registered with addSubscription.
 */
internal class DemographicsPresenter :
    com.mateuszkoslacz.moviper.base.presenter.BasePresenter<DemographicsContract.View, DemographicsContract.Interactor, DemographicsContract.Routing>(),
    KoinComponent {

    /**
     * Maps a field key to the value the user entered. Values are written on every input change and
     * removed when that question is skipped.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val updatedProperties = mutableMapOf<String, String>()
    /**
     * Holds every field from the interactor, including ones that already have a value, and stays
     * empty until the OnCreateCalled load emits.
     */
    internal var currentDynamicFields: List<DynamicField> = emptyList()
    /**
     * Entries are set to true and never cleared, so once Next is pressed for a key, every later
     * non-blank edit of that key is revalidated.
     */
    private val nextClicked = mutableMapOf<String, Boolean>()

    override fun attachView(view: DemographicsContract.View) {
        super.attachView(view)
        // Each helper filters the same uiEvents stream with ofType, so every event type is handled
        // by its own chain.
        listOf(
            onCreateCalled(view.uiEvents),
            inputValueChanged(view.uiEvents),
            lastStepNextClicked(view.uiEvents),
            nextClicked(view.uiEvents),
            skipClicked(view.uiEvents),
            dialogSkipDemographicsClicked(view.uiEvents),
            retryDialogCloseClicked(view.uiEvents),
            backNavigationClicked(view.uiEvents),
            tabSelected(view.uiEvents),
            tryAgainClicked(view.uiEvents),
            logOutClicked(view.uiEvents)
        ).forEach {
            addSubscription(it)
        }
    }

    private fun tabSelected(viewEvents: Observable<UiEvent>?): Disposable? {
        // Hides Skip when the selected tab's field is required and shows it otherwise.
        return viewEvents?.ofType(DemographicsEvent.TabSelected::class.java)
            ?.map { it.position }
            ?.map { pos ->
                view?.isRequiredFieldAtPosition(pos)
            }
            ?.subscribeSafe {
                // The comparison is written as == true because the mapped value is a nullable
                // Boolean.
                if (it == true) {
                    view?.hideSkipButton()
                } else {
                    view?.showSkipButton()
                }
            }
    }

    private fun backNavigationClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        return viewEvents?.ofType(DemographicsEvent.BackNavigationClicked::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                {
                    // When a required field is present, leaving means logging out, so a logout
                    // dialog is offered instead of the plain close dialog.
                    if (view?.hasRequiredFields() == true) {
                        view?.displayLogoutDialog()
                    } else {
                        view?.displayCloseDialog()
                    }
                },
                { throwable -> Timber.e(throwable) }
            )
    }

    private fun dialogSkipDemographicsClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        // The "do it later" event is logged before routing moves on.
        return viewEvents?.ofType(DemographicsEvent.DialogSkipClicked::class.java)
            ?.doOnNext { interactor.logDemographicsDoItLaterEvent() }
            ?.subscribeOnIo()
            ?.subscribe(
                {
                    routing.proceedToActivity()
                },
                { t ->
                    Timber.e(t)
                }
            )
    }

    private fun retryDialogCloseClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        return viewEvents?.ofType(DemographicsEvent.DialogCloseClicked::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                {
                    // manual close is only permitted if there are no required fields
                    if (!currentDynamicFields.any { it.isRequired }) {
                        // If the load has not finished, currentDynamicFields is empty, the any
                        // check is false, and closing is allowed.
                        interactor.logDemographicsClosedEvent()
                        routing.proceedToActivity()
                    }
                },
                { t ->
                    Timber.e(t)
                }
            )
    }

    private fun logOutClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        return viewEvents?.ofType(DemographicsEvent.LogOutClicked::class.java)
            ?.subscribeSafe {
                routing.logOut()
            }
    }

    private fun nextClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        // Two filters decide whether Next advances. First, the view must report that required
        // fields are satisfied. Then a blank or absent answer passes without format validation,
        // while a non-blank answer must also pass validate().
        return viewEvents?.ofType(DemographicsEvent.NextClicked::class.java)
            ?.doOnNext {
                nextClicked[it.key] = true
            }
            ?.filter { view?.validateRequired() ?: false }
            ?.filter {
                val value = updatedProperties[it.key]
                if (value.isNullOrBlank()) {
                    true
                } else {
                    view?.validate() ?: false
                }
            }
            ?.doOnNext { view?.scrollToNextPage() }
            ?.subscribeOnIo()
            ?.subscribe({ Timber.i("Next page") }, { Timber.e(it) })
    }

    private fun skipClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        // The typed answer for the skipped key is dropped, so makeUpdatedDemographics falls back
        // to the loaded value for that key.
        return viewEvents?.ofType(DemographicsEvent.SkipClicked::class.java)
            ?.doOnNext {
                updatedProperties.remove(it.key)
            }
            ?.doOnNext {
                interactor.logDemographicsSkipQuestionEvent(it.key)
            }
            ?.filter {
                // only the last page sends the update, earlier pages just advance
                val lastPosition = view?.adapterItemCount?.minus(1) ?: -1
                (it.currentPosition >= lastPosition).apply {
                    if (!this) {
                        view?.scrollToNextPage()
                    }
                }
            }
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    /**
     * Each upstream event becomes one request through flatMapSingle, so repeated clicks can start
     * overlapping requests.
     */
    private fun handleDemographicsUpdate(): ObservableTransformer<Any, Unit> {
        return ObservableTransformer {
            it.flatMapSingle {
                // Answers are sent only when something was typed, and the guest refresh always
                // runs afterwards. With no typed answers, only the refresh runs.
                val sendDemographics = if (updatedProperties.isNotEmpty()) {
                    interactor.sendDynamicDemographics(makeUpdatedDemographics())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap { interactor.refreshGuest() }
                } else {
                    interactor.refreshGuest()
                        .subscribeOn(Schedulers.io())
                }
                // Loading is shown on subscribe and hidden in doFinally on both success and error.
                // Only success logs the update and proceeds.
                sendDemographics
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view?.showLoading() }
                    .doFinally { view?.hideLoading() }
                    .doAfterSuccess {
                        interactor.logGuestUpdated()
                        routing.proceedToActivity()
                    }
            }.retryWhen { err ->
                // report each failure to the view and keep waiting for a retry
                err.doOnNext { throwable ->
                    val error = throwable.networkError
                    // A validation error scrolls to the first field key named by the error instead
                    // of showing a dialog.
                    if (error.custom is NetworkError.Custom.Validation) {
                        view?.scrollToKey(error.custom.fields.firstOrNull() ?: "")
                    } else {
                        // Any other error shows its message. The secondary button reads Cancel
                        // when a required field exists, and "close without saving" otherwise.
                        view?.showError(
                            error.message, if (currentDynamicFields.any { it.isRequired }) {
                                L10n(R.string.cancel)
                            } else {
                                L10n(R.string.dirty_profile_settings_close_without_saving)
                            }
                        )
                    }
                }
            }
        }
    }

    private fun onCreateCalled(viewEvents: Observable<UiEvent>?): Disposable? {
        return viewEvents?.ofType(DemographicsEvent.OnCreateCalled::class.java)
            ?.flatMapSingle {
                // The full field list is loaded off the main thread and stored before filtering.
                interactor.dynamicDemographics
                    .subscribeOn(Schedulers.io())
            }
            ?.doOnNext {
                currentDynamicFields = it
            }
            ?.map { fields -> fields.filter { it.value == null } }
            ?.observeOnUi()
            ?.subscribe(
                { fields ->
                    val hasRequired = fields.any { it.isRequired }
                    view?.setupToolbar(!hasRequired)
                    view?.setupDemographicsPages(fields)
                    // With two or more pages, navigation is kept, and the bottom sheet is offered
                    // only when nothing is required. With one page or none, navigation is hidden
                    // and no sheet is shown, even for optional fields.
                    if (fields.size > 1) {
                        if (!hasRequired) {
                            view?.showBottomSheetDialog()
                        }
                    } else {
                        view?.hideNavigation()
                    }
                },
                { t ->
                    Timber.e(t)
                }
            )
    }

    private fun tryAgainClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        // Reruns the same send-and-refresh flow with whatever answers are currently stored.
        return viewEvents?.ofType(DemographicsEvent.TryAgainClicked::class.java)
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    private fun inputValueChanged(viewEvents: Observable<UiEvent>?): Disposable? {
        return viewEvents?.ofType(ProfileUiEvent.ValueChange.Demographics::class.java)
            ?.doOnNext {
                updatedProperties[it.key] = it.value
            }
            ?.doOnNext {
                val value = updatedProperties[it.key]
                // Revalidation waits until Next has been pressed for this key, so the user is not
                // shown errors while first typing.
                if (nextClicked[it.key] == true && !value.isNullOrBlank()) {
                    view?.validate()
                }
            }
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                {},
                { t -> Timber.e(t) }
            )
    }

    /**
     * Merges the answers: typed values win, and every other loaded field keeps its loaded value,
     * which may be null. Example: loaded {a="1", b=null} plus typed {b="x"} gives {b="x", a="1"}.
     */
    private fun makeUpdatedDemographics(): Map<String, String?> {
        val allFields = mutableMapOf<String, String?>()
        allFields.putAll(updatedProperties)
        currentDynamicFields.forEach {
            if (!updatedProperties.containsKey(it.key)) {
                allFields[it.key] = it.value
            }
        }
        return allFields
    }

    private fun lastStepNextClicked(viewEvents: Observable<UiEvent>?): Disposable? {
        // Uses the same two validation filters as NextClicked, but submits the answers instead of
        // scrolling to the next page.
        return viewEvents?.ofType(DemographicsEvent.LastStepNextClicked::class.java)
            ?.doOnNext {
                nextClicked[it.key] = true
            }
            ?.filter { view?.validateRequired() ?: false }
            ?.filter {
                val value = updatedProperties[it.key]
                if (value.isNullOrBlank()) {
                    true
                } else {
                    view?.validate() ?: false
                }
            }
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    /**
     * The interactor and routing both come from the contract's Module factory.
     */
    override fun createInteractor() = DemographicsContract.Module.interactor()

    override fun createRouting() = DemographicsContract.Module.routing()
}
