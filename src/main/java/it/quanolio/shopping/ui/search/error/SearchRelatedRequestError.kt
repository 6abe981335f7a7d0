package it.quanolio.shopping.ui.search.error

/** The related types' search failed (not the primary type's). */
class SearchRelatedRequestError(cause: Throwable) : Exception(cause)
