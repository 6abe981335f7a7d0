/*
 * Supplies the game list's data from the injected API, and a list events logger built on the
 * injected events logger; Koin's inject resolves both lazily, on first use.
 */
package it.quanolio.shopping.ui.rows.types.games.list

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem.Game
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.ui.rows.helper.IViperListEventsLogger
import it.quanolio.shopping.ui.rows.helper.RowItemEventsLogger
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The games of the content rows; a category keeps only the rows of that title. */
class GameListInteractor : BaseInteractor(), GameListContract.Interactor, KoinComponent {
    private val api: ConsumerApi by inject()
    private val eventsLogger: IEventsLogger by inject()

    /**
     * Rows are filtered before flattening, so with category "Puzzles" only rows titled exactly
     * that contribute; non-Game items are dropped, and no match gives an empty list.
     */
    override fun getItems(category: String?): Single<List<Game>> = api.rows.map { rows ->
        rows.filter { category == null || it.title == category }.flatMap { it.items }.filterIsInstance<Game>()
    }

    override fun listEventsLogger(screen: ScreenEnum): IViperListEventsLogger<Game> = RowItemEventsLogger(eventsLogger, screen)
}
