package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.ModelCollector

/**
 * The builder block runs first, so the carousel is added only after all its child models are set.
 * The same instance is returned.
 */
fun ModelCollector.rowCarouselBuilder(builder: EpoxyRowCarouselBuilder.() -> Unit): RowCarouselModel_ {
    val carouselBuilder = EpoxyRowCarouselBuilder()
    carouselBuilder.builder()
    add(carouselBuilder.rowModel)
    return carouselBuilder.rowModel
}
