package it.quanolio.shopping.ui.rows.types.posts.list.view;

/** The setters of PostsListItem_ that its callers use (none). */
public interface PostsListItemBuilder {
}
