/*
 * Drives the search screen by turning view event streams into interactor calls, view updates and
 * navigation. Typed text is debounced, trimmed and deduplicated, and each new query cancels the
 * previous one's requests. It then runs a primary and a related request together, showing primary
 * results first and related sections after. The fields latestQuery and hasPrimaryResult are shared
 * by the query stream's setup step, its error handler and its result handler, so they must be
 * reset before each query's requests start. All subscriptions are registered before
 * super.attachView is called.
 */
package it.quanolio.shopping.ui.search

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.ui.search.error.SearchRelatedRequestError
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchPresenter :
    BasePresenter<SearchContract.View, SearchContract.Interactor, SearchContract.Routing>(),
    KoinComponent {

    private val getString: IGetStringUseCase by inject()
    /**
     * Last query that passed the length filter; used for no-results text and for click logging.
     */
    private var latestQuery = ""
    /**
     * Reset per query and set only when the primary list has items, so an empty or failed related
     * request shows no-results only when nothing else is on screen.
     */
    private var hasPrimaryResult = false

    /**
     * The clear button toggles on every raw keystroke, before the 300 ms debounce. Trimming before
     * distinctUntilChanged means "ab " after "ab" does not start a new search. Returns null when
     * the view is null.
     */
    private fun searchQueryChange(view: SearchContract.View?) : Observable<String>? = view?.searchTextChanged
            ?.doOnNext { q -> if (q.isNotEmpty()) view.showClearTextButton() else view.hideClearTextButton() }
            ?.debounce(300, TimeUnit.MILLISECONDS)
            ?.map { it.trim() }
            ?.distinctUntilChanged()

    /**
     * The message comes from getNetworkError rather than the raw throwable text.
     */
    private fun showErrorDialog(e: Throwable) = view?.updateAlertDialog(
        AlertDialogState.Shown(
            dialog = SearchDialogs.ERROR,
            positiveButton = DialogButtonConfig.Shown(getString(R.string.ok)),
            title = getString(R.string.error_occurred),
            message = e.getNetworkError().message
        )
    )

    override fun attachView(view: SearchContract.View) {
        view.apply {
            // Queries shorter than two characters become "", so typing "a" clears the list and
            // shows empty-query info without any request.
            searchQueryChange(view)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.map { if (it.length < 2) "" else it }
                ?.doOnNext { clearAllItems() }
                ?.filter { it.isBlank().apply { if (this) showEmptyQueryInfo() }.not() }
                ?.doOnNext {
                    // State is reset on the main thread before the requests switch to the io
                    // scheduler.
                    latestQuery = it
                    hasPrimaryResult = false
                    hideInfoTexts()
                    showLoading(true)
                }
                ?.observeOn(Schedulers.io())
                ?.switchMap { query ->
                    // Related request failures are wrapped so they can be told apart from primary ones
                    Observable.concatArrayEagerDelayError(
                        interactor.makePrimaryRequest(query, primarySearchType).toObservable(),
                        interactor.makeRelatedRequest(query, primarySearchType)
                            .onErrorResumeNext { Single.error(SearchRelatedRequestError(it)) }
                            .map { r -> r.filterNot { it.group == SearchResultType.unknown } }
                            .toObservable()
                    )
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnError { e ->
                    showErrorDialog(e)
                    // Delayed errors from both requests arrive as a CompositeException, so no
                    // results exist. A wrapped related-only failure may follow a shown primary
                    // result. Any other error only shows the dialog.
                    when (e) {
                        is CompositeException -> {
                            showLoading(false)
                            showNoResultsInfo(latestQuery)
                        }
                        is SearchRelatedRequestError -> {
                            showLoading(false)
                            if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                        }
                    }
                }
                ?.retry()
                ?.subscribe({ results ->
                    if (results.isNotEmpty()) {
                        // The primary list is recognised by its first group's name matching
                        // primarySearchType. If that list is empty, loading stays visible until
                        // the related list arrives.
                        if (results[0].group.name == primarySearchType) {
                            if (results[0].items.isNotEmpty()) {
                                hasPrimaryResult = true
                                displayPrimaryResponse(interactor.makeSection(results[0]))
                                hideInfoTexts()
                            }
                        } else {
                            showLoading(false)
                            // Related results reach here already stripped of unknown groups, and
                            // every group becomes one section.
                            displayRelatedResponse(results.flatMap { interactor.makeSection(it) })
                        }
                    } else {
                        // An empty list can be an empty related list, including one emptied by the
                        // unknown-group filter.
                        showLoading(false)
                        if (!hasPrimaryResult)
                            showNoResultsInfo(latestQuery)
                    }
                })
                .also { addSubscription(it) }

            // Each handler below is added with addSubscription so it is tracked with the others.
            clearTextClicked.subscribeSafe { clearSearchText() }.also { addSubscription(it) }
            // The progress dialog appears at once on a click of a known result type and is
            // dismissed after navigation or on error.
            itemClicked.filter { it.type != SearchResultType.unknown }
                .doOnNext { updateProgressDialog(ProgressDialogState.Shown) }
                .observeOn(Schedulers.io())
                .flatMapSingle {
                    // The click is logged with the current query before the detail item is
                    // fetched, and routing happens only if the fetch succeeds.
                    interactor.logResultItemClick(it.id, it.type, latestQuery)
                    interactor.getItemFromNetwork(it.id, it.type).doOnSuccess { result ->
                        routing.goToDetails(it.type, it.id, result)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e ->
                    updateProgressDialog(Dismissed)
                    // Retry then resubscribes so later clicks still work after a failure.
                    showErrorDialog(e)
                }
                .retry()
                .subscribeSafe { updateProgressDialog(Dismissed) }
                .also { addSubscription(it) }
            itemActionClicked
                .subscribeSafe {
                    // Only shop results react to the action button; other types are ignored.
                    when(it.type) {
                        SearchResultType.shops -> interactor.toggleShopSubscription(context, it.id, screen)
                        else -> {}
                    }
                }
                .also { addSubscription(it) }

            // Start and stop events are logged with the view's screen.
            onStartCalled
                .subscribeSafe { interactor.logStartView(screen) }
                .also { addSubscription(it) }
            onStopCalled
                .subscribeSafe { interactor.logStopView(screen) }
                .also { addSubscription(it) }
        }
        // Called only after every stream above is subscribed.
        super.attachView(view)
    }

    override fun createInteractor(): SearchContract.Interactor = SearchContract.Module.interactor()

    override fun createRouting(): SearchContract.Routing =
        SearchContract.Module.routing()

}
