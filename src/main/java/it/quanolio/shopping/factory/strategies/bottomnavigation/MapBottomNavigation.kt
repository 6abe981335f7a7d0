/*
 * Inflates the map menu into a bottom bar. On each tap it calls
 * FragmentNavigation.fragmentReplacementNoBackNavigation to put that tab's fragment into the main
 * fragment container. Five tab ids are handled, and any other id falls back to the home fragment.
 * Only the map tab takes its fragment from the map strategy of the shared AppStrategiesFactory
 * instance. The other tabs build their fragments directly.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class MapBottomNavigation : BottomNavigationStrategy {

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem) {
        // Every branch targets this same container, so tab fragments take each other's place
        // instead of stacking in separate views.
        @IdRes val idFragmentContainer = R.id.main_fragment_container
        // A new fragment instance is built on every tap, even when the tab already showing is
        // tapped again.
        when (menuItem.itemId) {
            R.id.tab_home -> FragmentNavigation.fragmentReplacementNoBackNavigation(
                activity = activity,
                fragment = HomeFragment(),
                frameId = idFragmentContainer,
                0,
                0
            )

            // The map strategy is asked for its fragment at tap time, with the current activity
            // passed in. Whichever strategy the factory holds decides which fragment appears here.
            R.id.tab_map -> {
                FragmentNavigation.fragmentReplacementNoBackNavigation(
                    activity = activity,
                    fragment = AppStrategiesFactory.getInstance().mapStrategy.getMap(activity),
                    frameId = idFragmentContainer,
                    0,
                    0
                )
            }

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
        // The item ids in this menu decide which branches above are reachable. An item whose id is
        // not one of the five handled ids shows the home fragment.
        bottomNavigationView.inflateMenu(R.menu.map_bottom_navigation_menu)
    }
}
