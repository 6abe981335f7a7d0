/*
 * A Koin module that wires the check-in actions card and the expandable list it opens. The
 * repository is a single instance, while use cases and the cards factory are built anew on each
 * request. The navigator and both view models take an Activity parameter, which flows from the
 * view model's parametersOf into the navigator's factory. Schedulers.io and a fresh
 * CompositeDisposable are passed in directly rather than resolved.
 */
package it.quanolio.shopping.di

import android.app.Activity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.domain.action_triggers.GetActionTriggersUseCase
import it.quanolio.shopping.domain.action_triggers.IGetActionTriggersUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.domain.action_triggers.MapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.MapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.repository.ActionTriggersRepository
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListViewModel
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.VisitUsCardsFactory
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsNavigator
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.IHorizontalActionsNavigator
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/** The check-in actions card and the expandable info list it opens. */
val actionsModule = module {
    // As a single, one repository instance is injected into every consumer for the app's lifetime.
    single<IActionTriggersRepository> { ActionTriggersRepository(get(), get()) }
    factory<IGetActionTriggersUseCase> { GetActionTriggersUseCase(get()) }
    factory<IMapActionTriggerToCardStateUseCase> { MapActionTriggerToCardStateUseCase(get()) }
    factory<IMapActionTriggerToExpandableCardUseCase> { MapActionTriggerToExpandableCardUseCase() }
    factory<IVisitUsCardsFactory> { VisitUsCardsFactory(get(), get(), get()) }
    // This definition needs an Activity parameter, so a plain get() without parametersOf cannot
    // build it.
    factory<IHorizontalActionsNavigator> { (activity: Activity) -> HorizontalActionsNavigator(activity) }

    // The caller must pass the activity through parametersOf when requesting this view model.
    viewModel { (activity: Activity) ->
        HorizontalActionsViewModel(
            navigator = get { parametersOf(activity) },
            mapTriggerToCardState = get(),
            actionCardEventBus = get(),
            getActionTriggers = get(),
            actionTriggersRepository = get(),
            mapActionTriggerToExpandableCard = get(),
            ioScheduler = Schedulers.io(),
            compositeDisposable = CompositeDisposable(),
        )
    }
    // items may be null. Parameters are destructured in order, so the caller must pass the list
    // first and the activity second. The activity is forwarded to the second constructor
    // argument's definition.
    viewModel { (items: List<CardConfig>?, activity: Activity) ->
        ExpandableListViewModel(items, get { parametersOf(activity) }, get())
    }
}
