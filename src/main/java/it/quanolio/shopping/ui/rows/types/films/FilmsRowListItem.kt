/*
 * Binds a film's thumbnail and click handler into a FilmsRowViewHolder, with two ways of showing
 * an item that is still loading: a placeholder via showLoading when enableLoadingStates is set, or
 * a hidden container that keeps its space. Unbind clears the listener and restores the same light
 * placeholder image.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * Epoxy model for a film in a row list.
 */
@EpoxyModelClass(layout = R.layout.item_film_list_item)
abstract class FilmsRowListItem : EpoxyModelWithHolder<FilmsRowViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    override fun bind(holder: FilmsRowViewHolder) {
        when (val data = item) {
            is Loadable.LoadingObject -> {
                if (enableLoadingStates) {
                    holder.showLoading()
                } else {
                    // INVISIBLE rather than GONE, so the cell keeps its layout size while hidden.
                    holder.container.visibility = View.INVISIBLE
                }
            }
            is Loadable.Data -> {
                // Needed because a recycled holder may still be INVISIBLE from an earlier loading
                // bind.
                holder.container.visibility = View.VISIBLE
                holder.image.loadImage(
                    data.data.thumbnail?.urls?.thumbnail,
                    imageRatio
                )
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmsRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
