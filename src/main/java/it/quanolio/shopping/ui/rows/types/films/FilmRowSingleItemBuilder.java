package it.quanolio.shopping.ui.rows.types.films;

/** The setters of FilmRowSingleItem_ that its callers use (none). */
public interface FilmRowSingleItemBuilder {
}
