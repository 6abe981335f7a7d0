package it.quanolio.shopping.ui.composables.common

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import it.quanolio.shopping.R

/**
 * Loads the image at uri with Picasso, at width / height = resRatio. While it loads, and when the
 * uri is null, blank or fails to load, a plain grey box of the same size stands in.
 */
@Composable
fun ErrorHandlingImageComposable(modifier: Modifier = Modifier, uri: String?, resRatio: Float) {
    var bitmap by remember(uri) { mutableStateOf<ImageBitmap?>(null) }
    DisposableEffect(uri) {
        // Picasso holds targets weakly; onDispose keeps this one referenced while it loads.
        val target = object : Target {
            override fun onBitmapLoaded(loaded: Bitmap, from: Picasso.LoadedFrom) {
                bitmap = loaded.asImageBitmap()
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                bitmap = null
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        if (!uri.isNullOrBlank()) Picasso.get().load(uri).into(target)
        onDispose { if (!uri.isNullOrBlank()) Picasso.get().cancelRequest(target) }
    }

    // A zero or undefined ratio (e.g. a height of 0) falls back to a square.
    val sizedModifier = modifier.aspectRatio(resRatio.takeIf { it > 0f && it.isFinite() } ?: 1f)
    val loaded = bitmap
    if (loaded != null) {
        Image(
            bitmap = loaded,
            contentDescription = null,
            modifier = sizedModifier,
            contentScale = ContentScale.Crop
        )
    } else {
        Box(modifier = sizedModifier.background(colorResource(R.color.light)))
    }
}
