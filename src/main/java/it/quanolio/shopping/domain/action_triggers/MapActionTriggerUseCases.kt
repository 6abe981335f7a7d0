/*
 * Two mappers from an ActionTrigger. The card state mapper keeps the title and builds a localised
 * points line: a format string filled with the point count and the plural word chosen for that
 * count. The expandable card mapper builds a reward card with the trigger's title and description,
 * opened when selected. Its nested reward row carries the points and the id, with no image or
 * link.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState
import it.quanolio.shopping.util.resource.IResourceProvider

/**
 * The plural word follows the locale's rules for the count, so 1 point and 20 points can take
 * different forms.
 */
class MapActionTriggerToCardStateUseCase(
    private val resourceProvider: IResourceProvider,
) : IMapActionTriggerToCardStateUseCase {
    /** For example "+20 points". */
    override fun invoke(trigger: ActionTrigger) = ActionTriggerItemState(
        title = trigger.title,
        pointsText = resourceProvider.getString(
            R.string.actions_points,
            trigger.points,
            resourceProvider.getQuantityString(R.plurals.points, trigger.points)
        ),
    )
}

/** Every trigger gets a reward-like card: its description above a card worth its points. */
class MapActionTriggerToExpandableCardUseCase : IMapActionTriggerToExpandableCardUseCase {
    /**
     * The return type narrows the interface's nullable CardConfig, because this mapper returns a
     * card for every trigger.
     */
    override fun invoke(trigger: ActionTrigger, isSelected: Boolean): CardConfig = CardConfigReward(
        iconRes = R.drawable.ic_question_mark,
        titleText = trigger.title,
        descriptionText = trigger.description,
        isOpened = isSelected,
        rowRewardCardConfig = RowRewardCardConfig(
            amount = trigger.points,
            titleText = trigger.title,
            subtitleText = trigger.description,
            imagePath = null,
            deepLink = null,
            id = trigger.id,
        ),
    )
}
