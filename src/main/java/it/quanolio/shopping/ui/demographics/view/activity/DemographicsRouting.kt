/*
 * Moves the demographics screen onward: continuing passes the related context to the shared
 * onboarding routing, and logging out delegates to the auth facade.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.onboarding.OnboardingRouting
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DemographicsRouting : BaseRouting<Activity>(), DemographicsContract.Routing,
    KoinComponent {
    override fun proceedToActivity() {
        OnboardingRouting.proceedToActivity(relatedContext)
    }

    override fun logOut() {
        // The adapter is fetched from Koin on each call rather than kept in a field.
        get<IAuthFacadeAdapter>().logOutAndRestart()
    }
}
