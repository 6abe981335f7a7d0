/*
 * Shows a web page inside the app, with its URL and its top bar title read from the fragment's
 * arguments.
 */
package it.quanolio.shopping.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig

/** A web page inside the app, under the title it is given ("url_to_load", "web_view_title"). */
class WebViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws when the fragment was created without arguments. The title is set only when the
        // host activity is a CenteredTopBarOwner, and a missing title becomes empty.
        val args = requireArguments()
        (activity as? CenteredTopBarOwner)?.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().setTitle(args.getString("web_view_title").orEmpty()).build(),
        )
        view.findViewById<WebView>(R.id.web_view).apply {
            // With a WebViewClient set, followed links load in this WebView instead of being
            // handed to another app.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // With no URL the WebView stays blank.
            args.getString("url_to_load")?.let(::loadUrl)
        }
    }
}
