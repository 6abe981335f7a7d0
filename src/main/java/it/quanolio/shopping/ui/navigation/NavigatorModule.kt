/*
 * Koin module creating a new navigator on each lookup from the activity passed as a parameter.
 */
package it.quanolio.shopping.ui.navigation

import android.app.Activity
import org.koin.core.module.Module
import org.koin.dsl.module

val navigatorModule: Module = module {
    factory<INavigator> { (activity: Activity) -> Navigator(activity = activity) }
}
