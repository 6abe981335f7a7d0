/*
 * Shows one film in a RowSingleViewHolder as an Epoxy model. The image is sized by the imageRatio
 * attribute rather than by thumbnail dimensions, container clicks go to clickAction, and unbind
 * delegates cleanup to the holder.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder
import it.quanolio.shopping.util.StringUtil

@EpoxyModelClass(layout = R.layout.item_film_single_item)
abstract class FilmRowSingleItem : EpoxyModelWithHolder<RowSingleViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: RowSingleViewHolder) {
        when (val data = item) {
            is Loadable.Data -> {
                // A blank title leaves the title view's text unchanged here.
                StringUtil.ifNotBlank(data.data.title) {
                    holder.title.text = it
                }
                // Both thumbnail and urls may be null, so the URL passed on can be null.
                holder.image.loadImage(
                    data.data.thumbnail?.urls?.mobile,
                    imageRatio
                )
                holder.container.setOnClickListener { clickAction() }
            }
            is Loadable.LoadingObject -> {
            }
        }
    }

    override fun unbind(holder: RowSingleViewHolder) {
        super.unbind(holder)
        holder.unbind()
    }
}
