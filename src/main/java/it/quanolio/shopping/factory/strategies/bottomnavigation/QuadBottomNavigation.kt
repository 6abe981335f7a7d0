/*
 * Inflates the quad menu into a bottom bar. On each tap it places the fragment for that tab into
 * the main fragment container through FragmentNavigation.fragmentReplacementNoBackNavigation. Four
 * tab ids are handled: home, shops, more and rewards. There is no map branch, so tab_map or any
 * other id shows the home fragment.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class QuadBottomNavigation : BottomNavigationStrategy {

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem) {
        @IdRes val idFragmentContainer = R.id.main_fragment_container
        // Each tap builds a fresh fragment instance, so a fragment object is never reused across
        // tab switches, even when the same tab is tapped twice.
        when (menuItem.itemId) {
            R.id.tab_home -> FragmentNavigation.fragmentReplacementNoBackNavigation(
                activity = activity,
                fragment = HomeFragment(),
                frameId = idFragmentContainer,
                0,
                0
            )

            R.id.tab_shops -> FragmentNavigation.fragmentReplacementNoBackNavigation(
                activity = activity,
                fragment = ShopFragment(),
                frameId = idFragmentContainer,
                0,
                0
            )

            R.id.tab_more -> FragmentNavigation.fragmentReplacementNoBackNavigation(
                activity = activity,
                fragment = MoreFragment(),
                frameId = idFragmentContainer,
                0,
                0
            )

            R.id.tab_rewards -> FragmentNavigation.fragmentReplacementNoBackNavigation(
                activity = activity,
                fragment = RewardsFragment(),
                frameId = idFragmentContainer,
                0,
                0
            )

            else -> FragmentNavigation.fragmentReplacementNoBackNavigation(
                activity = activity,
                fragment = HomeFragment(),
                frameId = idFragmentContainer,
                0,
                0
            )
        }
    }

    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        // The branches above expect this menu's item ids. An item with any other id falls back to
        // the home fragment.
        bottomNavigationView.inflateMenu(R.menu.quad_bottom_navigation_menu)
    }
}
