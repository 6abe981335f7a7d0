package it.quanolio.shopping.ui.rows.types.posts;

/** The setters of PostRowSingleItem_ that its callers use (none). */
public interface PostRowSingleItemBuilder {
}
