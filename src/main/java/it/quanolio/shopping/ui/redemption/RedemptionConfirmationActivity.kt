/*
 * Shows a redeemed reward and lets the guest confirm that it was picked up. The activity passes
 * the RedemptionConfirmationConfig from its intent to the view model. It draws three of the view
 * model's flows: the content, the timer and a rotation for the image. Close and pick-up taps go
 * back as events. Confirming takes two steps: the slider opens a question dialog, and only its
 * Done button sends PickedUpRewardClicked. RedemptionSuccessScreenActivity then shows a fixed
 * title and the message passed in its intent.
 */
package it.quanolio.shopping.ui.redemption

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.celebration.BaseSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.ActionSlider
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.common.ErrorHandlingImageComposable
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Shows a redeemed reward's code while it is valid; the guest slides to confirm the pick-up. */
class RedemptionConfirmationActivity : ComponentActivity() {

    /**
     * The config is read from the intent only when the view model is first created. Koin's view
     * model outlives configuration changes, so it keeps the config it got first.
     */
    private val viewModel: RedemptionConfirmationViewModel by viewModel { parametersOf(intent.getParcelableExtra(CONFIG)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeNavigationEvents(viewModel) {
            when (it) {
                RedemptionConfirmationDestinations.Close -> finish()
                is RedemptionConfirmationDestinations.SuccessScreen -> {
                    startActivity(RedemptionSuccessScreenActivity.newIntent(this, it.message))
                    // Finishing right after starting the success screen takes this screen off the
                    // back stack, so Back does not return to the code.
                    finish()
                }
            }
        }
        setContent {
            val state by viewModel.redemptionState.collectAsState()
            val timer by viewModel.timerState.collectAsState()
            // roll is applied below as degrees of rotation on the reward image.
            val roll by viewModel.rollState.collectAsState()
            QuanolioTheme {
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    CloseButton(Modifier.align(Alignment.End)) { viewModel.onViewEvent(RedemptionConfirmationEvent.CloseClicked) }
                    Text(state.rewardTitle, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    ErrorHandlingImageComposable(Modifier.fillMaxWidth().rotate(roll.toFloat()), state.rewardImage, state.rewardImageRatio)
                    state.rewardCode?.let { Text(it, fontSize = 28.sp, fontWeight = FontWeight.Bold) }
                    if (state.isTimerVisible) {
                        // Minutes and seconds come from the timer count, so 65 shows as 1:05. Once
                        // the state is no longer active, the expired text replaces the clock.
                        Text(if (state.isActive) "%d:%02d".format(timer.timerSecondsCount / 60, timer.timerSecondsCount % 60) else getString(R.string.redemption_expired))
                    }
                    // A new slider each time the question opens or closes, so after Cancel it slides again.
                    if (state.isFormVisible && state.isActive) key(state.isDialogVisible) { ActionSlider(state.formText, Modifier.fillMaxWidth()) { viewModel.showDialog() } }
                    // Tapping outside the dialog or pressing Cancel only hides it. Done sends
                    // PickedUpRewardClicked, and the view model decides where to navigate next.
                    if (state.isDialogVisible) AlertDialog(
                        onDismissRequest = { viewModel.hideDialog() },
                        text = { Text(getString(R.string.redemption_picked_up_question)) },
                        confirmButton = { TextButton({ viewModel.onViewEvent(RedemptionConfirmationEvent.PickedUpRewardClicked) }) { Text(getString(R.string.done)) } },
                        dismissButton = { TextButton({ viewModel.hideDialog() }) { Text(getString(R.string.cancel)) } },
                    )
                }
            }
        }
    }

    companion object {
        private const val CONFIG = "config"

        /**
         * The config is stored as a Parcelable extra under CONFIG, the same key that
         * getParcelableExtra reads.
         */
        fun newIntent(context: Context, config: RedemptionConfirmationConfig): Intent =
            Intent(context, RedemptionConfirmationActivity::class.java).putExtra(CONFIG, config)
    }
}

/** The reward was picked up. */
class RedemptionSuccessScreenActivity : BaseSuccessScreenActivity() {
    /**
     * Both composable slots are left empty, so this success screen shows only its title and
     * description.
     */
    @Composable
    override fun AnimatedView() {}

    @Composable
    override fun UpperButton() {}

    override fun title(): String = getString(R.string.redemption_success_title)

    /**
     * A missing message gives an empty description instead of null.
     */
    override fun description(): String = intent.getStringExtra(MESSAGE).orEmpty()

    companion object {
        private const val MESSAGE = "message"

        fun newIntent(context: Context, message: String): Intent =
            Intent(context, RedemptionSuccessScreenActivity::class.java).putExtra(MESSAGE, message)
    }
}
