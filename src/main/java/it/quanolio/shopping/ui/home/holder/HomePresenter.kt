/*
 * Wires the home view's event stream to view commands, with one subscription per event type, each
 * handed to addSubscription. The view-created event sets up the top section and may start the
 * onboarding. The onboarding steps switch the points highlight on and off, and skipping or
 * dismissing records the onboarding as shown.
 */
package it.quanolio.shopping.ui.home.holder

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.rxkotlin.ofType
import it.quanolio.shopping.util.subscribeSafe

/**
 * Shows the points (when they apply) and the mall's info, and once the onboarding sheet: two
 * steps when the points are shown, the second one pointing at them, else one step.
 */
class HomePresenter : BasePresenter<HomeContract.View, HomeContract.Interactor, HomeContract.Routing>() {

    override fun createInteractor() = HomeContract.Interactor()

    override fun createRouting() = HomeContract.Routing()

    override fun attachView(view: HomeContract.View) {
        super.attachView(view)
        val events = view.uiEvents
        addSubscription(events.ofType<HomeUiEvents.OnViewCreated>().subscribeSafe { viewCreated(view) })
        addSubscription(events.ofType<HomeUiEvents.OnFirstStep>().subscribeSafe { view.highlightPoints() })
        addSubscription(events.ofType<HomeUiEvents.OnSecondStep>().subscribeSafe { view.stopHighlightingPoints() })
        // Skip and dismiss share one handler: either one records the onboarding as shown through
        // the interactor and clears any highlight left from the first step.
        addSubscription(events.filter { it is HomeUiEvents.OnSkipClicked || it is HomeUiEvents.OnDismiss }.subscribeSafe {
            interactor.onboardingShown()
            view.stopHighlightingPoints()
        })
        addSubscription(events.ofType<HomeUiEvents.OnPointsClicked>().subscribeSafe { view.showCheckInDialog(true) })
    }

    private fun viewCreated(view: HomeContract.View) {
        // Read once, so the profile choice and the onboarding length agree. For example, a
        // signed-in guest with points enabled gets the profile info and the two-step sheet.
        val showsPoints = interactor.showsPoints
        if (showsPoints) view.showProfileInfo() else view.hideProfileInfo()
        view.showMallInfo()
        if (interactor.shouldShowOnboarding()) {
            if (showsPoints) view.showTwoStepCurrentUserOnboarding() else view.showOneStepCurrentUserOnboarding()
        }
    }
}
