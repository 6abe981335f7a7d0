/*
 * Drives the parking info screen: on creation it loads the dynamic demographics, finds the license
 * plate field and fetches parking info only when that field has a value. Results go into a state
 * flow the screen observes, and failures show the delegated error dialog. The found field is kept,
 * so the register or update button can log an analytics event and navigate with the field
 * serialized to JSON. UI events can retry the load, reload after the add-plate dialog closes, or
 * close the screen.
 */
package it.quanolio.shopping.ui.parkinginfo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.hasValue
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.factory.strategies.parking.ParkingInfoStrategy
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.dialogs.ErrorDialogTypes
import it.quanolio.shopping.ui.dialogs.ILoadingErrorDialogDelegate
import it.quanolio.shopping.ui.dialogs.LoadingErrorDialogDelegate
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ParkingInfoViewModel(
    val strings: ParkingInfoStrategy.Strings,
    private val demographicsRepository: IDemographicsRepository,
    private val api: ConsumerApi,
    private val eventsLogger: IEventsLogger,
    private val gson: Gson,
) : NavigationViewModel<ParkingInfoDestinations>(),
    ILoadingErrorDialogDelegate by LoadingErrorDialogDelegate() {

    private val _uiState: MutableStateFlow<ParkingInfoState> = MutableStateFlow(
        ParkingInfoState()
    )
    val uiState: StateFlow<ParkingInfoState> = _uiState.asStateFlow()

    /**
     * Stays null until a demographics load finds the plate field. While it is null, the button
     * click does nothing.
     */
    private var _licensePlateField: DynamicField? = null

    /**
     * Loading starts as soon as the view model is constructed, before any screen collects its
     * state.
     */
    init {
        fetchDemographicsData()
    }

    private fun fetchDemographicsData() {
        demographicsRepository.getDynamicDemographics().subscribeSafe(
            onSuccess = { dynamicDemographics ->
                dynamicDemographics
                    .find { it.key == "LICENSE_PLATE" }
                    ?.let { licensePlateField ->
                        _licensePlateField = licensePlateField
                        // Replaces the whole state, which drops any earlier parking info. The
                        // button label follows whether a plate is already registered.
                        _uiState.value = ParkingInfoState(
                            loading = true,
                            buttonText = getButtonText(licensePlateField.hasValue()),
                            emptyViewText = L10n(strings.empty),
                        )
                        dismissErrorDialog()
                        // Without a registered plate there is nothing to look up, so the API call
                        // is made only when the field has a value.
                        if (licensePlateField.hasValue()) {
                            fetchParkingInfo()
                        }
                    } ?: showErrorDialog(L10n(R.string.error_server_try_again))
            },
            onError = { showErrorDialog(it.getNetworkError().message) }
        )
    }

    private fun fetchParkingInfo() {
        showLoading()
        // Runs the request on the IO scheduler. A response whose hasData is false is treated like
        // a server error.
        api.parkingInfo().subscribeOn(Schedulers.io()).subscribeSafe(
            onSuccess = {
                if (it.hasData) {
                    // copy keeps the button and empty-view text set by the demographics step and
                    // adds only the parking info.
                    _uiState.value = _uiState.value.copy(parkingInfo = it)
                    dismissErrorDialog()
                    dismissLoading()
                } else {
                    showErrorDialog(L10n(R.string.error_server_try_again))
                }
            },
            onError = { showErrorDialog(it.getNetworkError().message) }
        )
    }

    private fun getButtonText(hasValue: Boolean): String =
        if (hasValue) L10n(R.string.update_license_plate)
        else L10n(R.string.register_license_plate)

    private fun goToAddLicensePlate() {
        _licensePlateField?.let {
            // The logged event matches the button label: update when the field has a value,
            // register otherwise.
            val eventEnum = if (it.hasValue())
                AnalyticsEvent.TypeEnum.CLICKED_UPDATE_LICENSE_PLATE
            else
                AnalyticsEvent.TypeEnum.CLICKED_REGISTER_LICENSE_PLATE
            eventsLogger.logSimpleEvent(eventEnum)
            // The TypeToken gives Gson the full DynamicField type, and the resulting JSON string
            // is the argument the add-plate destination carries.
            emitNavigationEvent(
                ParkingInfoDestinations.AddLicensePlate(
                    licensePlate = gson.toJson(it, object : TypeToken<DynamicField>() {}.type),
                    screen = AnalyticsEvent.ScreenEnum.PARKING_INFO,
                ),
            )
        }
    }

    fun onViewEvent(event: ParkingInfoUiEvent) {
        when (event) {
            is ParkingInfoUiEvent.AddLicensePlateClicked -> goToAddLicensePlate()
            is ParkingInfoUiEvent.AddLicensePlateDialogDismissed -> fetchDemographicsData()
            is ParkingInfoUiEvent.DialogButtonClicked ->
                if (event.dialogType == ErrorDialogTypes.SERVER_ERROR) {
                    // Only server error dialogs react to their buttons. Positive reruns the whole
                    // demographics load, which fetches parking info again if a plate exists.
                    when (event.dialogButtonType) {
                        // We want to retry to fetch demographics data
                        DialogButtonType.Positive -> fetchDemographicsData()
                        DialogButtonType.Negative -> {
                            // The close event is queued before the dialog is dismissed, so the
                            // screen can leave while the dialog is cleared.
                            emitNavigationEvent(destination = ParkingInfoDestinations.Close)
                            dismissErrorDialog()
                        }
                    }
                }
        }
    }
}
