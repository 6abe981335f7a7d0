package it.quanolio.shopping.ui.rows.types.posts.list.view;

/** The setters of ExtraPostsListItem_ that its callers use (none). */
public interface ExtraPostsListItemBuilder {
}
