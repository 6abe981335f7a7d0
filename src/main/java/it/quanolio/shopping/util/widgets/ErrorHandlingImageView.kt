/*
 * A FrameLayout that inflates a layout holding an image and a failure overlay, loads a remote
 * image into it with Picasso, and shows the overlay when the url is missing or the load fails. The
 * public loadImage overloads turn a float, a width and height, or a Media into a ratio string and
 * pass it to the private loadImage(url, ratio). That method stores the url and ratio and sets
 * LOADING. LOADING clears the image and calls the no-argument loadImage, which applies the ratio
 * and then either sets ERROR at once or starts a request whose callback sets SUCCESS or ERROR. The
 * blur flag and the ratio come from the constructor or XML and are kept across loads.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.media.Media
import jp.wasabeef.picasso.transformations.BlurTransformation

class ErrorHandlingImageView : FrameLayout {

    private lateinit var imageContainer: ConstraintLayout

    private lateinit var imageView: ImageView
    /**
     * When true, every Picasso request gets a BlurTransformation with radius 100.
     */
    private var blur = false

    /**
     * The sentinel stands for a null url, so that loadImage() can treat it, like a blank string,
     * as an error without making a request.
     */
    private var imageUrl: String = urlNotSet
    /**
     * A ConstraintLayout dimensionRatio string such as "16:9". It is replaced whenever a loadImage
     * overload passes a different ratio.
     */
    private var imageAspectRatio: String = defaultRatio

    enum class LoadingState {
        LOADING, SUCCESS, ERROR
    }

    var state: LoadingState = LoadingState.LOADING
        private set

    private lateinit var errorOverlay: View

    constructor(context: Context, blur: Boolean = false) : super(context) {
        this.blur = blur
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyAttributes(attributeSet)
    }

    /**
     * With no primary constructor this block runs before either secondary constructor body, so the
     * child views exist before blur or the attributes are set.
     */
    init {
        FrameLayout.inflate(context, R.layout.error_handling_image_view, this)
        imageContainer = findViewById(R.id.imageContainer)
        imageView = findViewById(R.id.imageView)
        errorOverlay = findViewById(R.id.failedLoadingOverlay)
    }

    private fun applyAttributes(attributeSet: AttributeSet) {
        context.obtainStyledAttributes(attributeSet, R.styleable.ErrorHandlingImageView).apply {
            handleImageAttributes(this)
            blur = getBoolean(R.styleable.ErrorHandlingImageView_blur, false)
            // The TypedArray goes back to the pool here and must not be read after this call.
            recycle()
        }
    }

    private fun handleImageAttributes(typedArray: TypedArray) {
        // A missing imageRatio attribute resets the ratio to the "16:9" default.
        typedArray.getString(R.styleable.ErrorHandlingImageView_imageRatio)?.let {
            imageAspectRatio = it
        } ?: run { imageAspectRatio = defaultRatio }
    }

    private fun setAspectRatioForImage() {
        val imageViewLayoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        imageViewLayoutParams.dimensionRatio = imageAspectRatio
        imageView.layoutParams = imageViewLayoutParams
        // The extra ConstraintSet pass runs only for a positive minimumHeight. It copies the
        // container's constraints, adds that minimum to imageView and applies them back.
        if (minimumHeight > 0){
            ConstraintSet().apply {
                clone(imageContainer)
                constrainMinHeight(R.id.imageView, minimumHeight)
                applyTo(imageContainer)
            }
        }
    }

    /**
     * LOADING starts the load itself; SUCCESS and ERROR come from the empty-url check or the
     * Picasso callback. The state is set first, so a state set during the load is kept.
     */
    internal fun setLoadingState(loadingState: LoadingState) {
        state = loadingState
        when (loadingState) {
            LoadingState.LOADING -> {
                // The plain colour replaces any earlier image while the new one loads.
                imageView.setImageResource(R.color.light)
                errorOverlay.gone()
                loadImage()
            }
            LoadingState.SUCCESS -> {
                errorOverlay.gone()
            }
            LoadingState.ERROR -> {
                imageView.setImageResource(R.color.light)
                // The overlay starts fully transparent and fades in to opaque over 250 ms.
                errorOverlay.alpha = 0.0f
                errorOverlay.animate()
                    .alpha(1.0f)
                    .setDuration(250)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                errorOverlay.show()
            }
        }
    }

    /**
     * @param imageUrl - set imageUrl to null or empty string to simulate error state
     */
    fun loadImage(imageUrl: String?) {
        loadImage(imageUrl, imageAspectRatio)
    }

    fun loadImage(imageUrl: String?, aspectRatio: Float) {
        // For example, 1.5f becomes the ratio "1.5".
        loadImage(imageUrl, aspectRatio.toString())
    }

    /**
     * A local drawable skips Picasso and leaves state unchanged.
     */
    fun setImageResource(@DrawableRes drawable:Int){
        imageView.setImageResource(drawable)
        setAspectRatioForImage()
        errorOverlay.gone()
    }

    fun loadImage(imageUrl: String?, width: Int?, height: Int?) {
        // A null side falls back to 1, so width 300 with height null gives "300:1".
        loadImage(imageUrl, "${width ?: 1}:${height ?: 1}")
    }

    fun loadImage(media: Media) {
        // For example, width 800 and height 600 give "800:600". A null urls or mobile url ends in
        // ERROR.
        val imageAspectRatio = "${media.width}:${media.height}"
        loadImage(media.urls?.mobile,imageAspectRatio)
    }

    private fun loadImage(imageUrl: String?, imageAspectRatio: String = this.imageAspectRatio) {
        this.imageUrl = imageUrl ?: urlNotSet
        if (imageAspectRatio != this.imageAspectRatio) {
            this.imageAspectRatio = imageAspectRatio
        }
        setLoadingState(LoadingState.LOADING)
    }

    private fun loadImage() {
        setAspectRatioForImage()
        if ((imageUrl == urlNotSet) || imageUrl.isBlank()) {
            setLoadingState(LoadingState.ERROR)
            return
        }
        // The request runs later from the view's queue, after the ratio set above. fit() then
        // sizes the image to the view's bounds, and centerCrop crops the overflow.
        imageView.post {
            Picasso.get().load(imageUrl).fit().centerCrop().apply {
                if (blur) {
                    transform(BlurTransformation(context, 100))
                }
                into(imageView, object : Callback {
                    override fun onSuccess() {
                        setLoadingState(LoadingState.SUCCESS)
                    }

                    override fun onError(e: Exception) {
                        setLoadingState(LoadingState.ERROR)
                    }
                })
            }
        }
    }

    fun fade(faded: Boolean){
        // Only the image is dimmed, to 0.2 alpha; the overlay keeps its own alpha.
        imageView.alpha = if (faded) 0.2f else 1f
    }

    companion object {
        private const val defaultRatio = "16:9"
        private const val urlNotSet = "NOT_SET"
    }
}
