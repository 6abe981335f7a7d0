/*
 * Renders the actions card from the view model's LiveData state, collected as a flow. The title
 * shows in every state. Below it the state picks a spinner, an error text with a try-again button,
 * or the ActionsRow. Every click goes back to the view model as a HorizontalActionsCardViewEvent;
 * item and info clicks carry their index and the screen passed in.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.asFlow
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.LoadingSpinner
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsCardState
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsCardViewEvent
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.util.events.AnalyticsEvent

/** The actions card: a spinner while loading, an error with try again, or the row of actions. */
@Composable
fun HorizontalActionsCard(viewModel: HorizontalActionsViewModel, screen: AnalyticsEvent.ScreenEnum) {
    // remember keyed on the view model keeps one flow across recompositions, and a different view
    // model gets a new flow. Loading is the value shown until the LiveData emits.
    val state by remember(viewModel) { viewModel.stateLiveData.asFlow() }
        .collectAsState(HorizontalActionsCardState.Loading)
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.actions_title), color = black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(12.dp))
        // Copying state into current lets the Success branch smart-cast and read its items, which
        // a delegated property doesn't allow.
        when (val current = state) {
            HorizontalActionsCardState.Loading -> LoadingSpinner()
            HorizontalActionsCardState.Error -> {
                Text(text = stringResource(R.string.error_occurred), color = medium, fontSize = 14.sp)
                Spacer(modifier = Modifier.height(8.dp))
                // Try again only sends the event; any reload is left to the view model.
                QuanolioButton(QuanolioButtonState.Enabled(buttonText = stringResource(R.string.try_again)) {
                    viewModel.onViewEvent(HorizontalActionsCardViewEvent.TryAgainClicked)
                })
            }
            is HorizontalActionsCardState.Success -> ActionsRow(
                actionTriggerStates = current.actionTriggersItems,
                buttonClickActionForIndex = { viewModel.onViewEvent(HorizontalActionsCardViewEvent.ItemClicked(it, screen)) },
                infoClickActionForIndex = { viewModel.onViewEvent(HorizontalActionsCardViewEvent.InfoClicked(it, screen)) },
            )
        }
    }
}
