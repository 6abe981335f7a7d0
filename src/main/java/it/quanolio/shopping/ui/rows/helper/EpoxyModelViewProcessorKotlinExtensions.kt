/*
 * Adds a RowCarouselModel_, set up by the given block, to the collector.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.rowCarousel(modelInitializer: RowCarouselModelBuilder.() -> Unit) {
    add(RowCarouselModel_().apply(modelInitializer))
}
