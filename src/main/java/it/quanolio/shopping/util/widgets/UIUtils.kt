/*
 * Helpers that adjust views and the window: a cropped background image placed under a
 * ConstraintLayout's children, an aspect ratio clamped between 1 and 3 and applied through a
 * ConstraintSet, status bar icon and immersive flags written to the decor view, and color tints
 * for ImageViews and Lottie animations. The object holds no state, and each call works only on
 * what it is given.
 */
package it.quanolio.shopping.util.widgets

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.util.BitFlagsUtil

object UIUtils {

    /**
     * Keeps the background's aspect ratio by moving it into a CENTER_CROP ImageView at child index
     * 0, so it is drawn beneath every other child, then clears the layout's own background so the
     * drawable isn't also drawn stretched.
     */
    fun addAspectRatioKeepingBackgroundToConstraintLayout(viewGroup: ConstraintLayout, drawable: Drawable?) {
        val imageView = ImageView(viewGroup.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.setImageDrawable(drawable)
        viewGroup.addView(imageView,0)
        viewGroup.background = null
    }

    /**
     * Width over height, clamped to 1..3: 1920x1080 gives "1.7777778", 500x1000 gives "1.0",
     * 4000x1000 gives "3.0"; a zero or negative side gives "1.0".
     */
    fun getCappedAspectRatioString(width: Int, height: Int) : String {
        return if (width > 0 && height > 0) {
            val aspectRatio = width.toFloat() / height
            aspectRatio.coerceAtLeast(1f).coerceAtMost(3f).toString()
        } else 1f.toString()
    }

    fun setAspectRatioForImage(layout: ConstraintLayout?, image: ImageView, width: Int, height: Int) {
        val constraintSet = ConstraintSet()
        // Cloning copies the layout's current constraints, so applyTo changes only the ratio of
        // image, which must have an id and be a child of layout.
        constraintSet.clone(layout)
        val aspectRatio = getCappedAspectRatioString(width, height)
        constraintSet.setDimensionRatio(image.id, aspectRatio)
        constraintSet.applyTo(layout)
    }

    /**
     * LIGHT clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and DARK sets it. The flags are written only
     * when they differ.
     */
    fun setStatusIconsColor(statusIconsColor: StatusbarConfig.StatusIconsColor, window: Window) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons over a light status bar, which is
        // why DARK sets it and LIGHT clears it.
        when(statusIconsColor) {
            StatusbarConfig.StatusIconsColor.LIGHT -> {
                if(BitFlagsUtil.isFlagSet(window.decorView.systemUiVisibility,View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
                    window.decorView.systemUiVisibility = BitFlagsUtil.unsetFlag(window.decorView.systemUiVisibility,View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                }
            }
            StatusbarConfig.StatusIconsColor.DARK -> {
                if(!BitFlagsUtil.isFlagSet(window.decorView.systemUiVisibility,View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
                    window.decorView.systemUiVisibility = BitFlagsUtil.setFlag(window.decorView.systemUiVisibility,View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                }
            }
        }
    }

    fun tintImageDrawable(imageView: ImageView, @ColorRes colorResId: Int) {
        ImageViewCompat.setImageTintList(
            imageView, ColorStateList.valueOf(
                ContextCompat.getColor(
                    QuanolioApplication.appContext,
                    colorResId
                )
            )
        )
    }

    fun tintLottieAnimation(lottieAnimationView: LottieAnimationView, @ColorRes colorResId: Int) {
        tintLottieAnimationColor(lottieAnimationView, ContextCompat.getColor(lottieAnimationView.context, colorResId))
    }

    fun tintLottieAnimationColor(lottieAnimationView: LottieAnimationView, color: Int) {
        val filter = SimpleColorFilter(color)
        // KeyPath("**") matches every layer and shape, and the callback returns the same filter
        // for each of them, so the whole animation takes a single color.
        lottieAnimationView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { filter }
    }

    fun hideSystemUI(window: Window) {
        // Assigns the whole value, so any earlier flags, such as the light status bar flag, are
        // cleared.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }
}
