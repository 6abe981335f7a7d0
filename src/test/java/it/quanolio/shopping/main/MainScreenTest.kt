/*
 * Drives MainActivity, reached from the splash screen: bottom-navigation tabs replacing the
 * fragment in the main container, and location permission controlling beacon scanning. The
 * permission tests take the request captured by Robolectric and answer it by calling
 * onRequestPermissionsResult directly. BeaconRadio.isScanning is the observed state. It turns on
 * after a grant, and turns off while the action card is open and after the activity stops.
 * Entering a region while scanning shows a welcome dialog, plays one sound and raises the stored
 * guest's balance.
 */
package it.quanolio.shopping.main

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import standin.beacon.BeaconRadio

/** The main screen's tabs, and check-in scanning while it shows. */
class MainScreenTest : ServerTest() {

    /**
     * Returns the controller of the activity the splash screen opens; the !! fails the test if it
     * opens none.
     */
    private fun openMain() = AppRun.nextController(AppRun.launch(SplashActivity::class.java).get())!!

    @Test
    fun eachTabOpensItsFragment() {
        val main = openMain().get() as MainActivity
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // A lambda, so the container is queried again after each tab switch.
        val shown = { main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) }
        assertTrue(shown() is HomeFragment)

        // The map keeps insertion order and home comes last, so the loop also checks returning to
        // home after leaving it.
        mapOf(R.id.tab_shops to ShopFragment::class, R.id.tab_rewards to RewardsFragment::class,
            R.id.tab_more to MoreFragment::class, R.id.tab_home to HomeFragment::class).forEach { (tab, fragment) ->
            navigation.selectedItemId = tab
            // Gives the fragment transaction time to run before the container is read.
            AppRun.settle(200)
            assertEquals(fragment, shown()!!::class)
        }
    }

    @Test
    fun aSignedInUserIsAskedForLocationAndOnceGrantedScanningFollowsStartStopAndTheActionsCard() {
        val sounds = mutableListOf<ShadowMediaPlayer>()
        // Each created MediaPlayer adds its shadow, so the list size counts the players the
        // check-in creates.
        ShadowMediaPlayer.setCreateListener { _, shadow -> sounds += shadow }
        val anna = signInAs("anna@example.com", "secret1")

        val main = openMain()
        // Signed in, but scanning stays off until the permission request is answered.
        assertFalse(BeaconRadio.isScanning)
        val asked = shadowOf(main.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // The grant is recorded on the application as well as delivered as a result, so later
        // permission checks also see it.
        shadowOf(main.get().application).grantPermissions(*asked.requestedPermissions)
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(BeaconRadio.isScanning)
        // Simulates entering the region named "entrance"; the settle lets the welcome dialog
        // appear.
        BeaconRadio.enterRegion("entrance")
        AppRun.settle(200)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Welcome to Quanolio Mall", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(1, sounds.size)
        // The check-in adds 20 to the signed-in account's balance in the stored guest.
        assertEquals(anna.balance + 20, koin<IGuestRepository>().getLocalGuest()!!.balance)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Opening the action card stops scanning and closing it restarts it, with no lifecycle
        // change in between.
        val bus = koin<ISharedActionCardEventBus>()
        bus.sendEvent(SharedActionCardEvent.CardOpened)
        assertFalse(BeaconRadio.isScanning)
        bus.sendEvent(SharedActionCardEvent.CardClosed)
        assertTrue(BeaconRadio.isScanning)

        // Pausing and stopping the activity ends scanning.
        main.pause().stop()
        assertFalse(BeaconRadio.isScanning)
    }

    @Test
    fun aDenialShowsTheRationaleWhoseOkAsksAgain() {
        signInAs("anna@example.com", "secret1")
        val main = openMain().get()
        val asked = shadowOf(main).lastRequestedPermission
        // Makes the rationale check true, so the denial takes the path that explains why the
        // permission is needed.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.check_in_permission_rationale), rationale.findViewById<TextView>(android.R.id.message)!!.text.toString())
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A new request object, not the same instance as before, shows the app asked again; with
        // no grant, scanning stays off.
        assertTrue(AppRun.settle { shadowOf(main).lastRequestedPermission !== asked })
        assertFalse(BeaconRadio.isScanning)
    }
}
