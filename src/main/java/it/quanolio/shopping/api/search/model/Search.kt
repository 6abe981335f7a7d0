package it.quanolio.shopping.api.search.model

import it.quanolio.shopping.api.model.media.Media

/** The kinds of content search finds, named as on the wire; any other kind is `unknown`. */
@Suppress("EnumEntryName")
enum class SearchResultType {
    shops, posts, rewards, competitions, games, unknown;

    companion object {
        fun of(name: String?) = entries.find { it.name == name } ?: unknown
    }
}

/** `GET search`: the matches of the asked type, then the other types' matches. */
data class SearchResponse(
    val primary: List<SearchItem> = emptyList(),
    val related: List<RelatedResults> = emptyList(),
)

data class RelatedResults(val type: String? = null, val items: List<SearchItem> = emptyList())

/** A match: a shop has a name and a logo, other content a title and a thumbnail. */
data class SearchItem(
    val id: Int = 0,
    val name: String? = null,
    val title: String? = null,
    val logo: Media? = null,
    val thumbnail: Media? = null,
)

/** One type's matches. */
data class SearchResult(val group: SearchResultType, val items: List<SearchItem>)
