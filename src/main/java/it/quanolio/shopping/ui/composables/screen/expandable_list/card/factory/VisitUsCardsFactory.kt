/*
 * Builds the "visit us" cards from two sources: the opening hours use case and the mall's
 * organization data. makeItems waits for both through Single.zip. It then turns the hours into an
 * opening-hours card and the organization into a map card. The map card is dropped when the mall
 * has no coordinates. Texts come from string resources, and both cards start closed.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory

import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.util.resource.IResourceProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

interface IVisitUsCardsFactory {
    /** The mall's "visit us" cards: its opening hours and, when it has a location, a map. */
    fun makeItems(): Single<List<CardConfig>>
}

class VisitUsCardsFactory(
    private val getOpeningHours: IGetOpeningHoursUseCase,
    private val organizationRepository: IOrganizationRepository,
    private val resourceProvider: IResourceProvider,
) : IVisitUsCardsFactory {

    /**
     * The organization comes from the repository's cache when present and is refreshed only
     * otherwise. defer makes that check at subscription time, not when makeItems is called. If
     * either source fails, the whole Single fails and no cards are produced.
     */
    override fun makeItems(): Single<List<CardConfig>> = Single.zip(
        getOpeningHours(),
        Single.defer { organizationRepository.organization?.let { Single.just(it) } ?: organizationRepository.refreshOrganization() }
    ) { hours, organization -> listOfNotNull(openingHoursCard(hours), mapCard(organization)) }

    /** The week starts with today (highlighted, and the subtitle) when the server names today. */
    private fun openingHoursCard(hours: List<OpeningHoursModel>): CardConfig {
        // This is the full English weekday name from the device clock in the default time zone,
        // compared without case against the day names in hours.
        val today = SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date())
        val start = hours.indexOfFirst { it.day.equals(today, ignoreCase = true) }
        // The week is turned to start with today. For example, Monday to Sunday with today
        // Wednesday (index 2) becomes Wednesday through Tuesday. With no match, which includes an
        // empty list, the order stays and the subtitle is empty, so first() is never called on an
        // empty list.
        val week = if (start < 0) hours else hours.drop(start) + hours.take(start)
        return CardConfigOpeningHours(
            iconRes = R.drawable.ic_clock,
            titleText = resourceProvider.getString(R.string.visit_us_opening_hours),
            subtitleText = if (start < 0) "" else resourceProvider.getString(R.string.visit_us_today, week.first().hours),
            openingHours = week.map { "${it.day}: ${it.hours}" },
            note = week.mapNotNull { day -> day.note?.let { "${day.day}: $it" } }.joinToString("\n"),
            isOpened = false,
        )
    }

    private fun mapCard(organization: Organization): CardConfig? {
        val latitude = organization.latitude ?: return null
        // The map card needs both coordinates. The address falls back to the organization name.
        val longitude = organization.longitude ?: return null
        return CardConfigMap(
            iconRes = R.drawable.ic_map,
            titleText = resourceProvider.getString(R.string.visit_us_find_your_way),
            mallLocation = LatLng(latitude, longitude),
            mallAddress = organization.address ?: organization.name,
            isOpened = false,
        )
    }
}
