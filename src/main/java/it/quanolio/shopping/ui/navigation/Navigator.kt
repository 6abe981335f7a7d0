package it.quanolio.shopping.ui.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Where a view model's navigation event leads. */
interface ScreenDestination

interface INavigator {
    fun closeView()
    fun openMap(address: String)
}

class Navigator(private val activity: Activity) : INavigator {
    override fun closeView() = activity.finish()

    /** Opens the address in the device's map app. */
    override fun openMap(address: String) =
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))))
}
