/*
 * Builds a film model, applies the caller's initializer to it, then adds it to the ModelCollector,
 * once for each film layout.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.filmRowSingleItem(modelInitializer: FilmRowSingleItemBuilder.() -> Unit) {
    val model = FilmRowSingleItem_()
    model.modelInitializer()
    add(model)
}

fun ModelCollector.filmsRowListItem(modelInitializer: FilmsRowListItemBuilder.() -> Unit) {
    val model = FilmsRowListItem_()
    model.modelInitializer()
    add(model)
}
