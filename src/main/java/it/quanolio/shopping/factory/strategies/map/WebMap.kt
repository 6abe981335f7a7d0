/*
 * Builds a web view fragment that loads the current organization's map URL under a localized map
 * title, needing no permissions or setup.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.webview.WebViewFragment

/**
 * Map strategy that shows the organization's map url in a web view.
 * */
class WebMap : MapStrategy, KoinComponent {
    override val initialZoom: Float = 0.0f

    /**
     * Resolved lazily through Koin on first access, which happens inside getMap.
     */
    private val organizationRepository: IOrganizationRepository by inject()


    override fun getMap(context: Context): Fragment {
        // Null when no organization is loaded or it has no map URL; the null is still stored in
        // the bundle.
        val mapUrl = organizationRepository.organization?.mapUrl
        val webViewFragment = WebViewFragment()
        val bundle = Bundle()
        // The fragment gets its URL and title only through these argument keys.
        bundle.putString("url_to_load", mapUrl)
        bundle.putString("web_view_title", context.getString(R.string.map))
        webViewFragment.arguments = bundle
        return webViewFragment
    }

    override val requiresLocationPermission: Boolean
        get() = false
    override val requiresBluetoothPermission: Boolean
        get() = false

    /**
     * Empty, so getMap needs no prior initialization call.
     */
    override fun init(context: Context) {
    }

}
