/*
 * Starts ExpandableListActivity with the given card configs, from the activity passed in at
 * construction; callers depend only on openInfoScreen.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import android.app.Activity
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig

interface IHorizontalActionsNavigator {
    fun openInfoScreen(items: List<CardConfig>)
}

class HorizontalActionsNavigator(private val activity: Activity) : IHorizontalActionsNavigator {
    override fun openInfoScreen(items: List<CardConfig>) =
        activity.startActivity(ExpandableListActivity.newIntent(activity, items))
}
