package it.quanolio.shopping.api.model.game

/** What a game page reports when the game ends. */
data class GameOverData(
    val title: String = "",
    val message: String = "",
)
