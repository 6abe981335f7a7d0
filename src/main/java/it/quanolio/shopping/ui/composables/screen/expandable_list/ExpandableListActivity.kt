/*
 * Shows a full-screen list of expandable cards passed in through the Intent, with a close button
 * drawn over its top-right corner. Callers build the Intent with newIntent, which stores the cards
 * under one extra. The view model is created from that list and exposes the current cards as
 * LiveData. The list composable draws each card by its CardConfig type and forwards every click,
 * with the card's position, to the view model. Open and closed state therefore lives there, and
 * the cards only draw what it emits.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import androidx.lifecycle.asFlow
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.ExpandableCard
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.ExpandableCardMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.ExpandableCardOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.ExpandableCardReward
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The info screen: a list of cards that open and close on a click. */
class ExpandableListActivity : ComponentActivity() {

    /**
     * Koin builds the view model on first access with two parameters. The first is the card list
     * read back from the Intent, which is null if the extra is absent. The second is this
     * activity.
     */
    private val viewModel: ExpandableListViewModel by viewModel {
        parametersOf(IntentCompat.getParcelableArrayListExtra(intent, ITEMS, CardConfig::class.java), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            QuanolioTheme {
                Box {
                    ExpandableList(viewModel)
                    // The close button only finishes the activity. It comes after the list in the
                    // same Box, so it is drawn above it.
                    CloseButton(modifier = Modifier.align(Alignment.TopEnd)) { finish() }
                }
            }
        }
    }

    companion object {
        private const val ITEMS = "items"

        /**
         * The list is copied into an ArrayList because the Intent extra takes that type. The key
         * is the same one read when the view model is built.
         */
        fun newIntent(context: Context, items: List<CardConfig>): Intent =
            Intent(context, ExpandableListActivity::class.java).putParcelableArrayListExtra(ITEMS, ArrayList(items))
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ExpandableList(viewModel: ExpandableListViewModel) {
    // The Flow is remembered per view model, so the LiveData is not wrapped again on each
    // recomposition. Until the LiveData emits, the list is empty.
    val items by remember(viewModel) { viewModel.listState.asFlow() }.collectAsState(emptyList())
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 48.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The index sent to onItemClick is the card's position in the list just emitted. For
        // example, tapping the third card sends 2.
        itemsIndexed(items) { index, card ->
            val clickAction = { viewModel.onItemClick(index) }
            // There is one branch for each of the four CardConfig subclasses. A simple text card
            // uses the plain ExpandableCard with its description as the body.
            when (card) {
                is CardConfigSimpleText -> ExpandableCard(
                    title = card.titleText,
                    icon = card.iconRes,
                    clickAction = clickAction,
                    isOpened = card.isOpened
                ) { Text(text = card.descriptionText) }
                is CardConfigOpeningHours -> ExpandableCardOpeningHours(card, clickAction)
                is CardConfigMap -> ExpandableCardMap(card, clickAction, viewModel::onMapClicked)
                is CardConfigReward -> ExpandableCardReward(card, clickAction)
            }
        }
    }
}
