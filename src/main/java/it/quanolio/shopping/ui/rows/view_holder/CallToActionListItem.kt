/*
 * An Epoxy model for a single button. bind makes a tap run clickAction if one is set, and unbind
 * clears the listener so a recycled view keeps none.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

class CallToActionViewHolder : KotlinEpoxyHolder() {
    val button by bind<View>(R.id.callToAction)
}

/** A button closing a list. */
@EpoxyModelClass(layout = R.layout.call_to_action_view_holder)
abstract class CallToActionListItem : EpoxyModelWithHolder<CallToActionViewHolder>() {
    @EpoxyAttribute
    var clickAction: (() -> Unit)? = null

    override fun bind(holder: CallToActionViewHolder) {
        // clickAction is read when tapped, not when bound; if it is null, the tap does nothing.
        holder.button.setOnClickListener { clickAction?.invoke() }
    }

    override fun unbind(holder: CallToActionViewHolder) {
        holder.button.setOnClickListener(null)
    }
}
