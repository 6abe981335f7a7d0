/*
 * Shows the page from the intent's url extra in a JavaScript-enabled WebView, with the system UI
 * hidden.
 */
package it.quanolio.shopping.ui.shops

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.util.widgets.UIUtils

/** Directions to a shop: its map page ("url"), over the whole screen. */
class ShopMapImmersiveActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = WebView(this).apply {
            // With a WebViewClient set, followed links load in this WebView.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
        }
        setContentView(page)
        UIUtils.hideSystemUI(window)
        // Without the extra, no page loads.
        intent.getStringExtra("url")?.let(page::loadUrl)
    }
}
