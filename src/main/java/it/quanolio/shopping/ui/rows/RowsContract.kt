/*
 * Declares the contract of the content rows list. The view shows loadable rows together with a
 * points flag. The interactor gets the rows through the cache manager and builds the analytics
 * logger for list items. The routing opens an item's details through ItemDetailsNavigator.
 */
package it.quanolio.shopping.ui.rows

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.helper.IViperListEventsLogger
import it.quanolio.shopping.ui.rows.helper.RowItemEventsLogger
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

interface RowsContract {
    interface View : ViperEpoxyListView<RowItem> {
        val screen: ScreenEnum
        fun showRows(rows: List<Loadable<Row>>, showPoints: Boolean)
    }

    /** Rows come from the cache under ROWS_DATA while it is fresh, else from the server. */
    class Interactor : BaseInteractor(), ViperEpoxyListInteractor<RowItem>, KoinComponent {
        private val api: ConsumerApi by inject()
        private val cacheManager: ICacheManager by inject()
        private val eventsLogger: IEventsLogger by inject()

        /**
         * Read from the strategies factory on every access instead of being stored.
         */
        val showsPoints: Boolean get() = AppStrategiesFactory.getInstance().isPointsEnabled

        fun getRows(): Single<List<Row>> =
            cacheManager.getCachedData(KeyTag.ROWS_DATA, ROWS, rowsType, ExpirationTime(1, TimeUnit.HOURS)) { api.rows }

        /**
         * Each call builds a new logger for the given screen, sharing the injected events logger.
         */
        override fun listEventsLogger(screen: ScreenEnum): IViperListEventsLogger<RowItem> = RowItemEventsLogger(eventsLogger, screen)

        private companion object {
            const val ROWS = "rows"
            // The TypeToken keeps the element type of List<Row>, which erasure would otherwise
            // lose, so cached JSON can be read back as rows.
            val rowsType = object : TypeToken<List<Row>>() {}.type
        }
    }

    class Routing : BaseRouting<Activity>() {
        fun openItem(item: RowItem) {
            // When relatedContext is null, nothing opens.
            relatedContext?.let { ItemDetailsNavigator.open(it, item) }
        }
    }
}
