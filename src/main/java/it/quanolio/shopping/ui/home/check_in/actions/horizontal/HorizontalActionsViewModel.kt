/*
 * Loads action triggers on the IO scheduler as soon as the view model is built, keeps the raw list
 * and publishes a Loading, Success or Error state through LiveData. View events arrive as indices
 * into that raw list. A card click forwards the trigger to the shared event bus and invalidates
 * the repository cache, while an info click builds expandable cards for the triggers and opens the
 * info screen. All subscriptions share one CompositeDisposable, which is cleared along with the
 * view model.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.domain.action_triggers.IGetActionTriggersUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe

class HorizontalActionsViewModel(
    private val navigator: IHorizontalActionsNavigator,
    private val mapTriggerToCardState: IMapActionTriggerToCardStateUseCase,
    private val actionCardEventBus: ISharedActionCardEventBus,
    private val getActionTriggers: IGetActionTriggersUseCase,
    private val actionTriggersRepository: IActionTriggersRepository,
    private val mapActionTriggerToExpandableCard: IMapActionTriggerToExpandableCardUseCase,
    private val ioScheduler: Scheduler,
    private val compositeDisposable: CompositeDisposable,
) : ViewModel() {

    private val _stateLiveData = MutableLiveData<HorizontalActionsCardState>()

    /**
     * Kept in the same order as the Success item list, so an index from the row maps straight back
     * to its trigger; it is empty until a load succeeds, so clicks before then do nothing.
     */
    private var currentActionTriggers: List<ActionTrigger> = emptyList()

    init {
        loadActions()
    }

    fun onViewEvent(event: HorizontalActionsCardViewEvent) {
        when (event) {
            HorizontalActionsCardViewEvent.TryAgainClicked -> loadActions()
            is HorizontalActionsCardViewEvent.ItemClicked -> {
                // getOrNull ignores indices outside the current list, for example index 3 when
                // only three triggers are loaded.
                currentActionTriggers.getOrNull(event.itemIndex)?.let {
                    handleActionTriggerClick(it, event.screen)
                }
            }
            is HorizontalActionsCardViewEvent.InfoClicked -> handleInfoButtonClick(event)
        }
    }

    private fun handleActionTriggerClick(
        trigger: ActionTrigger,
        screen: AnalyticsEvent.ScreenEnum,
    ) {
        actionCardEventBus.sendEvent(SharedActionCardEvent.ActionClicked(trigger, screen))
        compositeDisposable.add(
            actionTriggersRepository.invalidateCache()
                .subscribeOn(ioScheduler)
                .subscribeSafe()
        )
    }

    private fun handleInfoButtonClick(
        event: HorizontalActionsCardViewEvent.InfoClicked
    ) {
        val info = currentActionTriggers
            .mapNotNull {
                // Marks as selected the trigger whose position equals the clicked index;
                // mapNotNull then drops any trigger the mapper turns into null.
                val isSelected = event.itemIndex == currentActionTriggers.indexOf(it)
                mapActionTriggerToExpandableCard(it, isSelected)
            }

        // The info screen is not opened when every trigger mapped to null or no triggers are
        // loaded.
        if (info.isNotEmpty()) {
            navigator.openInfoScreen(info)
        }
    }

    private fun loadActions() {
        compositeDisposable.add(
            getActionTriggers()
                .subscribeOn(ioScheduler)
                .doOnSubscribe { updateState(HorizontalActionsCardState.Loading) }
                .subscribeSafe(
                    { actions ->
                        currentActionTriggers = actions
                        // The raw list is stored before the new state is posted, so clicks on the
                        // rendered items resolve against this same list.
                        updateState(
                            HorizontalActionsCardState.Success(
                                actions.map { mapTriggerToCardState(it) }
                            )
                        )
                    },
                    {
                        updateState(HorizontalActionsCardState.Error)
                    },
                )
        )
    }

    private fun updateState(state: HorizontalActionsCardState) {
        // postValue lets the IO-thread callbacks update state; several values posted before the
        // main thread handles them collapse into the last one.
        _stateLiveData.postValue(state)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending loads and cache invalidations so none of them posts state after the
        // view model is gone.
        compositeDisposable.clear()
    }


    /////////////////////////////////////////////////////////////////////////////////
    // ACCESSORS
    /////////////////////////////////////////////////////////////////////////////////

    val stateLiveData: LiveData<HorizontalActionsCardState> get() = _stateLiveData
}
