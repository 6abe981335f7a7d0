/*
 * Declares the view, interactor and routing roles of the game list screen. The view is an Epoxy
 * list of games, the interactor loads games for an optional category as a Single, and the routing
 * opens a game's details. The module's companion hands out these parts to the rest of the screen.
 */
package it.quanolio.shopping.ui.rows.types.games.list

import android.app.Activity
import android.content.Context
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem.Game
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import com.mateuszkoslacz.moviper.contract.BaseRouting

interface GameListContract {
    interface View : ViperEpoxyListView<Game>
    interface Interactor : ViperEpoxyListInteractor<Game> {
        fun getItems(category: String?): Single<List<Game>>
    }

    /**
     * Exposes whether a context is attached and the related context, which may be null.
     */
    interface Routing : BaseRouting<Activity> {
        val relatedContext: Context?
        fun goToGameDetails(game: Game)
        val isContextAttached: Boolean
    }

    class Module {
        // An interactor or routing set on the module takes precedence over the default one.
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: GameListInteractor()

            override fun routing(): Routing = routing ?: GameListRouting()
        }
    }
}
