/*
 * Inflates a toast from QuanolioToastData and adds it to the activity's content view, keeping at
 * most one on screen through the shown field. show first removes the previous toast, then fills in
 * the coloured part, the loader, the icon and the message, and for a toast that is not infinite
 * schedules its own removal.
 */
package it.quanolio.shopping.util.widgets.emplatetoast

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import it.quanolio.shopping.R

/** Shows toasts over the activity's content, one at a time. Main thread only. */
class QuanolioToastManager(private val activity: Activity) {

    private var shown: View? = null

    /**
     * Replaces the toast on screen, if any. A toast that is not infinite hides itself after
     * DURATION ms.
     */
    fun show(data: QuanolioToastData) {
        hide()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val toast = LayoutInflater.from(activity).inflate(R.layout.quanolio_toast, content, false)
        toast.findViewById<View>(R.id.toast_left_background)
            .setBackgroundColor(ContextCompat.getColor(activity, data.leftBackgroundColor))
        toast.findViewById<View>(R.id.toast_loader).isVisible = data.isLoading
        toast.findViewById<ImageView>(R.id.toast_icon).apply {
            data.icon?.let { setImageResource(it) }
            isVisible = !data.isLoading && data.icon != null
        }
        toast.findViewById<TextView>(R.id.toast_message).text = data.message
        content.addView(toast)
        shown = toast
        if (!data.isInfinite) {
            // The identity check keeps an old timer from removing a newer toast. If a second toast
            // replaced this one within 3000 ms, shown no longer points here, so the timer does
            // nothing.
            toast.postDelayed({ if (shown === toast) hide() }, DURATION)
        }
    }

    private fun hide() {
        shown?.let { (it.parent as? ViewGroup)?.removeView(it) }
        shown = null
    }

    private companion object {
        const val DURATION = 3000L
    }
}
