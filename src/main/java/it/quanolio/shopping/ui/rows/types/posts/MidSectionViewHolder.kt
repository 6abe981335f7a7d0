/*
 * Holds the view reference for a mid-section row: the title text view, bound through bind with its
 * id.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

class MidSectionViewHolder : KotlinEpoxyHolder() {
    val title by bind<TextView>(R.id.title)
}
