package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.ModelCollector

/**
 * A custom builder that collects models for a carousel.
 *
 *
 * This builder wraps a real generated model and delegates to it.
 */
class EpoxyRowCarouselBuilder(internal val rowModel: RowCarouselModel_ = RowCarouselModel_()) : ModelCollector,
    RowCarouselModelBuilder by rowModel {

    private val models: MutableList<EpoxyModel<*>> = ArrayList()

    /**
     * The whole list so far is passed on each add, so rowModel always holds every model collected.
     */
    override fun add(model: EpoxyModel<*>) {
        models.add(model)
        rowModel.models(models)
    }
}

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
