/*
 * Inflates the starter menu into a bottom bar. A tap shows the more fragment for tab_more and the
 * home fragment for every other id. Unlike the other strategies, it first picks the fragment in a
 * when expression and then makes a single navigation call.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.util.FragmentNavigation

class StarterBottomNavigation : BottomNavigationStrategy {

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem) {
        @IdRes val idFragmentContainer = R.id.main_fragment_container
        // Ids other than tab_home and tab_more, for example tab_shops or tab_rewards, fall through
        // to a new home fragment.
        val fragment: Fragment = when (menuItem.itemId) {
            R.id.tab_home -> HomeFragment()
            R.id.tab_more -> {
                MoreFragment()
            }
            else -> HomeFragment()
        }
        FragmentNavigation.fragmentReplacementNoBackNavigation(
            activity = activity,
            fragment = fragment,
            frameId = idFragmentContainer,
            0,
            0
        )
    }

    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.inflateMenu(R.menu.starter_botton_navigation_menu)
    }
}
