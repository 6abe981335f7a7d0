package it.quanolio.shopping.api.model.game

import com.google.gson.annotations.SerializedName

/** A guest's attempt at a game and how it ended. */
data class GameAttemptData(
    @SerializedName("game_id") val gameId: Int,
    @SerializedName("game_title") val gameTitle: String,
    val result: GameOverData,
)
