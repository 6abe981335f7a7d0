/*
 * Drives the game list on each attach. It sets up visibility logging for the GAME screen, routes
 * clicks on loaded games to their details, and loads every game (category null) on an io thread,
 * delivering the result on the main thread.
 */
package it.quanolio.shopping.ui.rows.types.games.list

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem.Game
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.rows.helper.EpoxyListVisibilityLogger
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.subscribeSafe

/** Shows the games (none when they fail to load); a click on a game opens its details. */
class GameListPresenter : BasePresenter<GameListContract.View, GameListContract.Interactor, GameListContract.Routing>() {

    private val visibilityLogger = EpoxyListVisibilityLogger<Game>()

    override fun createInteractor() = GameListContract.Module.interactor()

    override fun createRouting() = GameListContract.Module.routing()

    override fun attachView(view: GameListContract.View) {
        super.attachView(view)
        // with makes the logger the receiver that initVisibilityLogger is called in.
        with(visibilityLogger) {
            view.initVisibilityLogger(interactor.listEventsLogger(ScreenEnum.GAME), VerticalListScreen(ScreenEnum.GAME))
        }
        // Only a click on loaded data holding a Game navigates; clicks on loading placeholders or
        // other item types are ignored.
        addSubscription(view.uiEvents.ofType<AllListUiEvents.ItemClicked<*>>().subscribeSafe { click ->
            ((click.item as? Loadable.Data)?.data as? Game)?.let { routing.goToGameDetails(it) }
        })
        // The items arrive wrapped as loaded data; a failed load shows an empty list rather than
        // an error.
        addSubscription(interactor.getItems(null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ games -> view.showItems(games.map { Loadable.Data(it) }) }, { view.showItems(emptyList()) }))
    }
}
