/*
 * Defines a contract for a bottom bar. One method fills the view with a menu, and the other swaps
 * the main content for the tapped item.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

interface BottomNavigationStrategy {
    fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem)

    fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView)
}
