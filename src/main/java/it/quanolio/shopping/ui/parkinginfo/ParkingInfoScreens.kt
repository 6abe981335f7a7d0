/*
 * Shows the guest's parked car and lets the guest register a licence plate. ParkingInfoActivity
 * draws ParkingInfoState from a view model built with the parking strategy's strings. It sends
 * button and dialog taps back as ParkingInfoUiEvent and reacts to ParkingInfoDestinations: Close
 * finishes it, and AddLicensePlate starts LicensePlateActivity for a result. LicensePlateActivity
 * rebuilds a DynamicField from JSON in its intent, sends the edited value through the demographics
 * repository and finishes with RESULT_OK when the call succeeds. When that child screen returns,
 * whatever its result, the view model receives AddLicensePlateDialogDismissed.
 */
package it.quanolio.shopping.ui.parkinginfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.parking.ParkingInfo
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.factory.strategies.parking.ParkingInfoStrategy
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.dialogs.observeErrorDialogEvents
import it.quanolio.shopping.ui.dialogs.observeLoadingEvents
import it.quanolio.shopping.ui.navigation.ScreenDestination
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * The state starts as loading, with no parking and empty texts. The screen shows emptyViewText
 * while parkingInfo is null and hides the button while buttonText is empty.
 */
data class ParkingInfoState(
    val loading: Boolean = true,
    val buttonText: String = "",
    val emptyViewText: String = "",
    val parkingInfo: ParkingInfo? = null,
)

sealed class ParkingInfoUiEvent {
    object AddLicensePlateClicked : ParkingInfoUiEvent()
    object AddLicensePlateDialogDismissed : ParkingInfoUiEvent()
    data class DialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType) : ParkingInfoUiEvent()
}

/**
 * The licensePlate of AddLicensePlate is handed to LicensePlateActivity as its field JSON, so it
 * must hold a DynamicField serialized with Gson, not the bare plate text.
 */
sealed class ParkingInfoDestinations : ScreenDestination {
    object Close : ParkingInfoDestinations()
    data class AddLicensePlate(val licensePlate: String, val screen: AnalyticsEvent.ScreenEnum) : ParkingInfoDestinations()
}

/** The guest's parking: the car's plate, its parking from the server, and registering a plate. */
class ParkingInfoActivity : ComponentActivity() {

    /**
     * inject is lazy, so the view model is resolved with these strings on its first access, which
     * happens in onCreate.
     */
    private val viewModel: ParkingInfoViewModel by inject { parametersOf(ParkingInfoStrategy().strings) }

    /**
     * Registered as a field initializer because result launchers must exist before the activity is
     * started. The callback ignores the result code, so both Back and a successful save report the
     * dismissal.
     */
    private val addPlate = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onViewEvent(ParkingInfoUiEvent.AddLicensePlateDialogDismissed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeNavigationEvents(viewModel) {
            when (it) {
                ParkingInfoDestinations.Close -> finish()
                is ParkingInfoDestinations.AddLicensePlate -> addPlate.launch(LicensePlateActivity.newIntent(this, it.licensePlate))
            }
        }
        setContent {
            QuanolioTheme {
                // collectAsState recomposes the column each time the view model publishes a new
                // state.
                val state by viewModel.uiState.collectAsState()
                observeLoadingEvents(viewModel)
                // Each dialog button press goes back with its dialog type and button type, so the
                // view model decides what that button does.
                observeErrorDialogEvents(viewModel) { type, button -> viewModel.onViewEvent(ParkingInfoUiEvent.DialogButtonClicked(type, button)) }
                Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(getString(viewModel.strings.title), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    state.parkingInfo?.let { info ->
                        Text(info.licensePlate.orEmpty(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // Each label is a format string filled with its value, or with a dash when
                        // the server sent none. For example, a null price shows the price label
                        // with "-".
                        listOf(R.string.parking_entered to info.entered, R.string.parking_duration to info.duration, R.string.parking_price to info.price)
                            .forEach { (label, value) -> Text(getString(label, value ?: "-")) }
                    } ?: Text(state.emptyViewText)
                    // The default state has an empty buttonText, so no button appears until the
                    // view model supplies a text.
                    if (state.buttonText.isNotEmpty()) QuanolioButton(
                        QuanolioButtonState.Enabled(state.buttonText, onClick = { viewModel.onViewEvent(ParkingInfoUiEvent.AddLicensePlateClicked) }),
                        Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

/** Registers or updates the guest's licence plate, the LICENSE_PLATE demographic. */
class LicensePlateActivity : AppCompatActivity() {

    private val demographicsRepository: IDemographicsRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_plate)
        // The field arrives as Gson JSON and is read back whole, so all its other properties are
        // kept in the copy that is sent below.
        val field = Gson().fromJson(intent.getStringExtra(FIELD), DynamicField::class.java)
        // Pre-fills the input with the field's current value so it can be edited.
        val input = findViewById<EditText>(R.id.plate_input).apply { setText(field.value) }
        val error = findViewById<TextView>(R.id.plate_error)
        findViewById<TextView>(R.id.plate_save).setOnClickListener {
            // Only the value is replaced, trimmed of leading and trailing spaces. The request runs
            // on the io scheduler and its outcome is handled on the main thread, where views may
            // be touched. A failure stays on this screen, with the network error's message shown
            // in plate_error.
            demographicsRepository.sendSingleDemographic(field.copy(value = input.text.toString().trim()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe({
                    // RESULT_OK goes back to ParkingInfoActivity, whose callback does not look at
                    // it.
                    setResult(Activity.RESULT_OK)
                    finish()
                }) { error.text = it.getNetworkError().message }
        }
    }

    companion object {
        private const val FIELD = "field"

        /**
         * fieldJson must be a DynamicField serialized with Gson, because onCreate parses it back
         * into that type.
         */
        fun newIntent(context: Context, fieldJson: String): Intent = Intent(context, LicensePlateActivity::class.java).putExtra(FIELD, fieldJson)
    }
}
