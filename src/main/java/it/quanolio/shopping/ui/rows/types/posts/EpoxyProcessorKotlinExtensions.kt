/*
 * Lets Epoxy model-building code add each generated model inline. Each function creates a fresh
 * generated model, applies the caller's configuration block to it, and adds it to the collector.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.midSectionItem(
    modelInitializer: MidSectionItemBuilder.() -> Unit
) {
    add(MidSectionItem_().apply(modelInitializer))
}

inline fun ModelCollector.postRowSingleItem(
    modelInitializer: PostRowSingleItemBuilder.() -> Unit
) {
    add(PostRowSingleItem_().apply(modelInitializer))
}

inline fun ModelCollector.postsRowListItem(
    modelInitializer: PostsRowListItemBuilder.() -> Unit
) {
    add(PostsRowListItem_().apply(modelInitializer))
}
