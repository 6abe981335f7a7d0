/*
 * Declares the home screen's parts: a closed set of UI events, the commands the view must carry
 * out, and an interactor that answers from the app strategy, the auth state and the onboarding
 * checker. HomePresenter listens to uiEvents and drives the view through these commands; the
 * routing adds nothing to its base.
 */
package it.quanolio.shopping.ui.home.holder

import android.app.Activity
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class HomeUiEvents : UiEvent {
    object OnViewCreated : HomeUiEvents()
    object OnResume : HomeUiEvents()
    object OnFirstStep : HomeUiEvents()
    object OnSecondStep : HomeUiEvents()
    object OnSkipClicked : HomeUiEvents()
    object OnDismiss : HomeUiEvents()
    object OnPointsClicked : HomeUiEvents()
}

interface HomeContract {
    interface View : BaseView {
        val uiEvents: Observable<UiEvent>
        fun showProfileInfo()
        fun hideProfileInfo()
        fun highlightPoints()
        fun stopHighlightingPoints()
        fun showMallInfo()
        fun showCheckInDialog(show: Boolean)
        fun showOneStepCurrentUserOnboarding()
        fun showTwoStepCurrentUserOnboarding()
    }

    /** Points are shown to a signed-in guest when the app has points. */
    class Interactor : BaseInteractor(), KoinComponent {
        private val authFacade: IAuthFacadeAdapter by inject()

        /**
         * Read afresh on each access, so a sign-in or sign-out between two reads changes the
         * answer.
         */
        val showsPoints: Boolean
            get() = AppStrategiesFactory.getInstance().isPointsEnabled && authFacade.isLoggedIn

        /**
         * Both onboarding calls delegate to OnboardingChecker; onboardingShown is what the
         * presenter calls on skip or dismiss.
         */
        fun shouldShowOnboarding() = OnboardingChecker.shouldShowHomeOnboarding()

        fun onboardingShown() = OnboardingChecker.homeOnboardingShown()
    }

    class Routing : BaseRouting<Activity>()
}
