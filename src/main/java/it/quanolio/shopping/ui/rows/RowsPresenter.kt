/*
 * Presents the rows screen. Once a view attaches, it wires the view's item-visibility logging to
 * the interactor's logger and turns item clicks into routing. It then shows placeholders while the
 * interactor's rows load off the main thread. Both subscriptions go through addSubscription on the
 * base presenter.
 */
package it.quanolio.shopping.ui.rows

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.rows.helper.EpoxyListVisibilityLogger
import it.quanolio.shopping.util.subscribeSafe

/**
 * Shows placeholder rows, then the rows loaded (none when they fail to load); a click on an item
 * opens it, and the items' views are logged while on screen.
 */
class RowsPresenter : BasePresenter<RowsContract.View, RowsContract.Interactor, RowsContract.Routing>() {

    private val visibilityLogger = EpoxyListVisibilityLogger<RowItem>()

    override fun createInteractor() = RowsContract.Interactor()

    override fun createRouting() = RowsContract.Routing()

    override fun attachView(view: RowsContract.View) {
        super.attachView(view)
        with(visibilityLogger) {
            // with(visibilityLogger) puts the initVisibilityLogger extension in scope, with the
            // view as the source of lifecycle and view holder events.
            view.initVisibilityLogger(interactor.listEventsLogger(view.screen), VerticalListScreen(view.screen))
        }
        // Only Data items that hold a RowItem are routed; a placeholder (LoadingObject) fails the
        // first cast, so its click is dropped.
        addSubscription(view.uiEvents.ofType<AllListUiEvents.ItemClicked<*>>().subscribeSafe { click ->
            ((click.item as? Loadable.Data)?.data as? RowItem)?.let { routing.openItem(it) }
        })
        // Read once, so the placeholders and the loaded rows are shown with the same flag.
        val showPoints = interactor.showsPoints
        view.showRows(List(PLACEHOLDER_ROWS) { Loadable.LoadingObject() }, showPoints)
        addSubscription(interactor.getRows()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ rows -> view.showRows(rows.map { Loadable.Data(it) }, showPoints) }, { view.showRows(emptyList(), showPoints) }))
    }

    private companion object {
        const val PLACEHOLDER_ROWS = 2
    }
}
