/*
 * Lets a ModelCollector block build a CompetitionsListItem_ with an initializer lambda and add it.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.competitionsListItem(modelInitializer: CompetitionsListItemBuilder.() -> Unit) {
    val model = CompetitionsListItem_()
    model.modelInitializer()
    add(model)
}
