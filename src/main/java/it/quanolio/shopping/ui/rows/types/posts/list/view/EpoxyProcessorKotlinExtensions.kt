/*
 * Builder-style helpers for Epoxy: each creates the generated model class, applies the caller's
 * configuration block to it, then adds it to the collector.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.extraPostsListItem(modelInitializer: ExtraPostsListItemBuilder.() -> Unit) {
  add(ExtraPostsListItem_().apply(modelInitializer))
}

inline fun ModelCollector.postsListItem(modelInitializer: PostsListItemBuilder.() -> Unit) {
  add(PostsListItem_().apply(modelInitializer))
}
