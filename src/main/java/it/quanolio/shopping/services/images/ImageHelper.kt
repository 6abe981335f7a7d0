package it.quanolio.shopping.services.images

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso
import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.api.model.media.getMobileOrFallback

object ImageHelper {
    /** Loads the media's image, showing the placeholder until then; without a url, only the placeholder. */
    fun loadImageWithCustomPlaceholder(media: Media?, placeholder: Drawable, imageView: ImageView) {
        Picasso.get()
            .load(media?.urls.getMobileOrFallback()?.takeIf { it.isNotBlank() })
            .placeholder(placeholder)
            .into(imageView)
    }
}
