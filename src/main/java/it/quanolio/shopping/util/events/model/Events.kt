/*
 * Sends named analytics events from anywhere through a singleton that fetches the aggregate
 * tracker from Koin. Each public function fixes the event type, plus the screen and detail where
 * it has them, and passes string properties to send. send wraps them in an AnalyticsEvent. The
 * shop helpers send shop ids as text, either one shop per event or joined into one property.
 */
package it.quanolio.shopping.util.events.model

import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.DetailEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The app's named analytics events, sent to the aggregate tracker. */
object Events : KoinComponent {

    /**
     * A getter, so the tracker is fetched from Koin on every send rather than once; Koin must be
     * started before the first event.
     */
    private val tracker: IAggregateTracker get() = get()

    /**
     * Properties become a map, so a key given twice keeps its last value.
     */
    private fun send(type: TypeEnum, screen: ScreenEnum? = null, detail: DetailEnum? = null, vararg properties: Pair<String, String>) =
        tracker.trackEvent(AnalyticsEvent(type, screen, detail, properties.toMap()))

    /**
     * Shops 3 and 7 give "3,7"; an empty list gives an empty string.
     */
    private fun List<Shop>.ids() = joinToString(",") { it.id.toString() }

    fun appStart() = send(TypeEnum.APP_START)
    fun startView(screen: ScreenEnum) = send(TypeEnum.VIEW_STARTED, screen)
    /**
     * Unlike startView, this lets the caller attach properties to the stop event.
     */
    fun stopView(screen: ScreenEnum, vararg properties: Pair<String, String>) = send(TypeEnum.VIEW_STOPPED, screen, null, *properties)

    fun subscribedToShop(shop: Shop, screen: ScreenEnum) =
        send(TypeEnum.SUBSCRIBED_TO_SHOP, screen, null, "shop_id" to shop.id.toString(), "shop_name" to shop.name)

    fun unsubscribedToShop(shop: Shop, screen: ScreenEnum) =
        send(TypeEnum.UNSUBSCRIBED_FROM_SHOP, screen, null, "shop_id" to shop.id.toString(), "shop_name" to shop.name)

    /**
     * Sends one event per shop, and none for an empty list.
     */
    fun subscribeToShops(shops: List<Shop>, screen: ScreenEnum) = shops.forEach { subscribedToShop(it, screen) }
    fun unsubscribeFromShops(shops: List<Shop>, screen: ScreenEnum) = shops.forEach { unsubscribedToShop(it, screen) }

    fun subscribeToShopCategory(category: ShopCategory, shops: List<Shop>, screen: ScreenEnum) =
        send(TypeEnum.SUBSCRIBED_TO_CATEGORY, screen, null, "category_id" to category.id.toString(), "shop_ids" to shops.ids())

    fun unsubscribeToShopCategory(category: ShopCategory, shops: List<Shop>, screen: ScreenEnum) =
        send(TypeEnum.UNSUBSCRIBED_FROM_CATEGORY, screen, null, "category_id" to category.id.toString(), "shop_ids" to shops.ids())

    fun categoriesSubscribed(categories: String) = send(TypeEnum.CATEGORIES_SUBSCRIBED, null, null, "categories" to categories)

    fun clickedShopDetail(shop: Shop, detail: DetailEnum) =
        send(TypeEnum.CLICKED_SHOP_DETAIL, ScreenEnum.SHOPS, detail, "shop_id" to shop.id.toString())

    /**
     * Shares the search-clicked type with IEventsLogger.logSearchClicked. This one always uses the
     * search screen and adds the result's type, id and query.
     */
    fun searchResultClicked(type: String, id: Int, query: String) =
        send(TypeEnum.SEARCH_CLICKED, ScreenEnum.SEARCH, null, "type" to type, "id" to id.toString(), "query" to query)

    /**
     * expanded travels as "true" or "false".
     */
    fun categoryExpansionToggled(category: ShopCategory, expanded: Boolean) = send(
        TypeEnum.CATEGORY_EXPANSION_TOGGLED, ScreenEnum.SHOPS, null, "category_id" to category.id.toString(), "expanded" to expanded.toString()
    )

    fun allCategoriesExpansionToggled(expanded: Boolean) =
        send(TypeEnum.ALL_CATEGORIES_EXPANSION_TOGGLED, ScreenEnum.SHOPS, null, "expanded" to expanded.toString())

    fun introShopsSubscribed() = send(TypeEnum.INTRO_SHOPS_SUBSCRIBED, ScreenEnum.SHOPS)
    fun shopFollowSkipped() = send(TypeEnum.SHOP_FOLLOW_SKIPPED, ScreenEnum.SHOPS)

    fun dismissedPrivacyAgreement() = send(TypeEnum.DISMISSED_PRIVACY_AGREEMENT)
    fun demographicsClosedEvent() = send(TypeEnum.DEMOGRAPHICS_CLOSED, ScreenEnum.DEMOGRAPHICS)
    fun demographicsDoItLaterEvent() = send(TypeEnum.DEMOGRAPHICS_DO_IT_LATER, ScreenEnum.DEMOGRAPHICS)

    fun demographicsSkipQuestionEvent(field: String) =
        send(TypeEnum.DEMOGRAPHICS_SKIP_QUESTION, ScreenEnum.DEMOGRAPHICS, null, "field" to field)
}
