/*
 * A black view that starts fully transparent and dims the screen by animating its alpha, over 300
 * ms by default. showDimming makes it visible as the animation starts and fades it to the target
 * alpha. hideDimming fades it to 0 and only then applies the given hidden visibility.
 */
package it.quanolio.shopping.util.widgets

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import animation.play
import it.quanolio.shopping.R

class DimmingView : View {

    @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        setAlpha(0f)
        background = ContextCompat.getDrawable(context, R.color.black)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setAlpha(0f)
        background = ContextCompat.getDrawable(context, R.color.black)
    }

    fun hideDimming(duration: Long = 300, hiddenVisibility: Int = View.GONE) =
        animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction { visibility = hiddenVisibility }
            .play()

    /**
     * A targetAlpha below 1 gives a partial dim, so 0.5f shows the black at half opacity.
     */
    fun showDimming(duration: Long = 300, targetAlpha: Float = 1f) =
        animate()
            .withStartAction { visibility = View.VISIBLE }
            .alpha(targetAlpha)
            .setDuration(duration)
            .play()
}
