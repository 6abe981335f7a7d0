package it.quanolio.shopping.domain.game

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.ui.rows.types.games.over.GameOverState
import it.quanolio.shopping.ui.rows.types.games.over.toGameOverState

interface IGetGameAttemptByIdMapToStateUseCase {
    operator fun invoke(id: Int): Single<GameOverState>
}

/** A past attempt at a game, as its game over screen shows it. */
class GetGameAttemptByIdMapToStateUseCase(private val api: ConsumerApi) : IGetGameAttemptByIdMapToStateUseCase {
    override fun invoke(id: Int): Single<GameOverState> =
        api.getGameAttempt(id).map { toGameOverState(it.result, it.gameId, it.gameTitle) }
}
