/*
 * Opens a game's details, passing the game to GameDetailsActivity as a Gson JSON string; nothing
 * happens while relatedContext is null.
 */
package it.quanolio.shopping.ui.rows.types.games.list

import android.app.Activity
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.api.model.rows.RowItem.Game
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsActivity

class GameListRouting : BaseRouting<Activity>(), GameListContract.Routing {
    override fun goToGameDetails(game: Game) {
        relatedContext?.let { it.startActivity(GameDetailsActivity.createIntent(it, Gson().toJson(game))) }
    }
}
