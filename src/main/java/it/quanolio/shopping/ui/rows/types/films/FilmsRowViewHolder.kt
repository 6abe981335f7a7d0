/*
 * Holds a film cell's image and container views, looked up by id; showLoading shows the container
 * with a light placeholder image.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class FilmsRowViewHolder : KotlinEpoxyHolder() {

    val image: ErrorHandlingImageView by bind(R.id.image)

    val container: View by bind(R.id.container)

    fun showLoading() {
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
    }
}
