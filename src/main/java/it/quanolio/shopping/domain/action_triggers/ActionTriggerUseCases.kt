package it.quanolio.shopping.domain.action_triggers

import io.reactivex.Single
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState

interface IGetActionTriggersUseCase {
    operator fun invoke(): Single<List<ActionTrigger>>
}

interface IMapActionTriggerToCardStateUseCase {
    operator fun invoke(trigger: ActionTrigger): ActionTriggerItemState
}

interface IMapActionTriggerToExpandableCardUseCase {
    /** The trigger's card in the info list, opened when selected; null when it has none. */
    operator fun invoke(trigger: ActionTrigger, isSelected: Boolean): CardConfig?
}
