package it.quanolio.shopping.ui.search

import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.api.search.model.SearchResultType

/** A row of the search list: a type's heading, or a match. */
sealed class SearchListItem {
    data class Header(val type: SearchResultType) : SearchListItem()
    data class Result(val id: Int, val type: SearchResultType, val title: String, val image: Media?) : SearchListItem()
}
