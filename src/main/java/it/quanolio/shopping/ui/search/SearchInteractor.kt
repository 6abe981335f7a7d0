/*
 * Gets search matches, turns them into list rows, loads a clicked match and passes follows and
 * analytics on. Both requests call consumerApi.search with the same query and primary type:
 * makePrimaryRequest keeps the primary matches and makeRelatedRequest the related groups.
 * makeSection turns any one SearchResult into a heading row followed by its match rows. The three
 * services are resolved through Koin on first use.
 */
package it.quanolio.shopping.ui.search

import android.content.Context
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchInteractor : BaseInteractor(), SearchContract.Interactor, KoinComponent {
    private val consumerApi: ConsumerApi by inject()
    private val quanolioApi: IQuanolioApi by inject()
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    /**
     * Yields a one-element list, tagged with the type parsed from primarySearchType.
     */
    override fun makePrimaryRequest(query: String, primarySearchType: String): Single<List<SearchResult>> =
        consumerApi.search(query, primarySearchType).map { listOf(SearchResult(SearchResultType.of(primarySearchType), it.primary)) }

    /**
     * One SearchResult per related group, in response order; a response with no groups gives an
     * empty list.
     */
    override fun makeRelatedRequest(query: String, primarySearchType: String): Single<List<SearchResult>> =
        consumerApi.search(query, primarySearchType).map { response ->
            response.related.map { SearchResult(SearchResultType.of(it.type), it.items) }
        }

    override fun makeSection(result: SearchResult): List<SearchListItem> =
        listOf(SearchListItem.Header(result.group)) + result.items.map {
            // The title falls back from name to title to an empty string, and the image from logo
            // to thumbnail; a result with two items gives three rows, heading first.
            SearchListItem.Result(it.id, result.group, it.name ?: it.title.orEmpty(), it.logo ?: it.thumbnail)
        }

    override fun getItemFromNetwork(id: Int, type: SearchResultType): Single<Any> {
        // Shops and games have their own endpoints, and any other type goes through getSearchItem
        // by its name; the cast to Any lets the routing match on the concrete class.
        val item: Single<*> = when (type) {
            SearchResultType.shops -> quanolioApi.getShopById(id)
            SearchResultType.games -> consumerApi.getGame(id)
            else -> consumerApi.getSearchItem(type.name, id)
        }
        return item.cast(Any::class.java).observeOn(AndroidSchedulers.mainThread())
    }

    override fun logResultItemClick(id: Int, type: SearchResultType, query: String) = Events.searchResultClicked(type.name, id, query)

    /**
     * context is unused; the toggle goes by shop id and screen only.
     */
    override fun toggleShopSubscription(context: Context?, shopId: Int, screen: ScreenEnum) =
        subscriptionsManager.toggleShopFollowing(shopId, screen)

    override fun logStartView(screen: ScreenEnum) = Events.startView(screen)

    override fun logStopView(screen: ScreenEnum) = Events.stopView(screen)
}
