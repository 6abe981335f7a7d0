/*
 * Opens a URL in a Custom Tab, adding an https scheme when the text lacks one.
 */
package it.quanolio.shopping.util

import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

fun Context.openUrlInBrowser(url: String) {
    val formattedUrl =
        if (!url.startsWith("http")) {
            "https://$url"
        } else {
            url
        }
    val customTabsIntent = CustomTabsIntent.Builder().build()

    customTabsIntent.launchUrl(this, Uri.parse(formattedUrl))
}
