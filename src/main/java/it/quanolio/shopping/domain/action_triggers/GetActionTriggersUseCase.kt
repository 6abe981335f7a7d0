/*
 * Fetches the action triggers by passing straight through to the repository. The Single is
 * returned as is, with no scheduler added here, so the caller picks the threads.
 */
package it.quanolio.shopping.domain.action_triggers

import io.reactivex.Single
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

class GetActionTriggersUseCase(
    private val actionTriggersRepository: IActionTriggersRepository,
) : IGetActionTriggersUseCase {
    override fun invoke(): Single<List<ActionTrigger>> = actionTriggersRepository.getActionTriggers()
}
