/*
 * Keeps the list of expandable cards for one screen and publishes it through LiveData.
 * Construction either closes the view when no items were given, or stores them and emits the first
 * state. onItemClick rebuilds the list so that only the tapped card is copied with its open flag
 * flipped. It logs an event matching the card's type and then emits again. onMapClicked logs the
 * tap and passes the address to the navigator. Every change replaces currentItems with a new list
 * rather than editing items in place.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText
import it.quanolio.shopping.ui.navigation.INavigator
import it.quanolio.shopping.util.events.IEventsLogger

class ExpandableListViewModel(
    currentItems: List<CardConfig>?,
    private val navigator: INavigator,
    private val eventsLogger: IEventsLogger
) : ViewModel() {
    private val _listState = MutableLiveData<List<CardConfig>>()
    val listState: LiveData<List<CardConfig>> = _listState

    private var currentItems: List<CardConfig> = emptyList()

    init {
        // A null or empty list closes the view at once, and listState then never gets a value.
        if (currentItems.isNullOrEmpty()) {
            navigator.closeView()
        } else {
            // The `this.` prefix is needed because the constructor parameter shadows the property
            // here.
            this.currentItems = currentItems
            emitStateChange()
        }
    }

    fun onItemClick(index: Int) {
        // An index outside 0 until size matches no item, so the list stays the same but is still
        // emitted.
        currentItems = currentItems.mapIndexed { itemIndex, item ->
            if (index == itemIndex) when (item) {
                is CardConfigSimpleText -> {
                    // The logged isOpened is the state before the toggle, so the event records
                    // whether the card was open when it was tapped.
                    eventsLogger.logActionInfoClicked(item.isOpened, item.titleText)
                    item.copy(isOpened = !item.isOpened)
                }
                is CardConfigOpeningHours -> {
                    eventsLogger.openingHoursGroupClicked(item.titleText)
                    item.copy(isOpened = !item.isOpened)
                }
                is CardConfigMap -> {
                    eventsLogger.findYourWayToUsClicked()
                    item.copy(isOpened = !item.isOpened)
                }
                is CardConfigReward -> {
                    eventsLogger.logActionInfoClicked(item.isOpened, item.titleText)
                    item.copy(isOpened = !item.isOpened)
                }
            } else item
        }
        emitStateChange()
    }

    fun onMapClicked(mallAddress: String) {
        eventsLogger.findMallClicked()
        navigator.openMap(mallAddress)
    }

    private fun emitStateChange() {
        // postValue can be called from any thread. Observers receive the value later on the main
        // thread, and if several posts land before dispatch, only the last one is delivered.
        _listState.postValue(currentItems)
    }
}
