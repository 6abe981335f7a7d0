/*
 * Builds the auth screen's state once from the screen type and the app's strategy, and turns the
 * user's clicks into navigation events. Email sign-in, and the bottom sheet for choosing between
 * email sign-in and sign-up, open straight away. Email sign-up and custom methods first fetch the
 * consent form and show the terms dialog; accepting it leads to the email sign-up screen or the
 * custom destination. A finished sign-in comes back through ISignInSignUpManager's events, which
 * for the whole life of the view model pick either the follow-categories screen or the main
 * screen.
 */
package it.quanolio.shopping.ui.signup.auth

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.consent.ConsentDialogInfo
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.factory.ShoppingAppFactory
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.factory.strategies.auth.CustomAuth
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.navigation.ScreenDestination
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import java.io.Serializable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where the auth screen was opened from. */
sealed class AuthScreenType : Serializable {
    /** Full screen, on the way into the app: skip goes on without signing in. */
    data object Start : AuthScreenType()

    /** Over a screen that needs a signed-in user: close goes back to it. */
    data class InContext(val screen: AnalyticsEvent.ScreenEnum) : AuthScreenType()
}

/**
 * Colours and background for the auth screen: the two colours come from the sign-in screen config,
 * while the background is always R.drawable.sign_in_background in this view model.
 */
data class SignInConfig(@DrawableRes val background: Int, @ColorInt val plainTextColor: Int, @ColorInt val actionTextColor: Int)

/**
 * One button per auth method. The click event carries the method, so one handler serves every
 * button.
 */
data class AuthButton(val text: String, val textColor: Color, val backgroundColor: Color, val onClickEvent: AuthUiEvent)

/**
 * skip and close are never both true: Start gives skip = true and close = false, and InContext
 * gives the reverse.
 */
data class AuthState(
    val title: String,
    val signInConfig: SignInConfig,
    val buttons: List<AuthButton>,
    val skip: Boolean,
    val close: Boolean,
)

/**
 * User actions the Compose screen passes to onViewEvent.
 */
sealed class AuthUiEvent {
    object SkipClicked : AuthUiEvent()
    data class ButtonClicked(val method: AuthMethod) : AuthUiEvent()
    data class TermsDialogAccepted(val method: AuthMethod) : AuthUiEvent()
}

/**
 * Everything this view model can ask the screen to navigate to; TermsDialog carries a null info
 * when the consent form could not be loaded.
 */
sealed class AuthDestinations : ScreenDestination {
    data class MainDestination(val startingTab: Int) : AuthDestinations()
    object FollowCategories : AuthDestinations()
    object EmailBottomSheet : AuthDestinations()
    object EmailSignIn : AuthDestinations()
    object EmailSignUp : AuthDestinations()
    data class TermsDialog(val method: AuthMethod, val info: ConsentDialogInfo?) : AuthDestinations()
    data class CustomDestination(val customAuth: CustomAuth) : AuthDestinations()
}

/**
 * The sign-in methods of the app's strategy. Signing up, here or with a third party, first asks
 * for the terms; a finished sign-in (reported by the sign-in screens) leads on to the app, or to
 * following categories after a sign-up.
 */
class AuthViewModel(
    private val screenType: AuthScreenType,
    factory: ShoppingAppFactory,
    private val consumerApi: ConsumerApi,
    signInSignUpManager: ISignInSignUpManager,
) : NavigationViewModel<AuthDestinations>() {

    private val config = factory.signInScreenConfig
    /**
     * The main screen opens on the More tab only when the auth screen was opened in context from
     * the MORE screen. Start, or InContext with any other screen, opens on the Home tab.
     */
    private val startingTab =
        if ((screenType as? AuthScreenType.InContext)?.screen == AnalyticsEvent.ScreenEnum.MORE) R.id.tab_more else R.id.tab_home

    /**
     * The state is built once at construction, and nothing in this class emits a new one. Buttons
     * appear in the same order as the strategy's methods.
     */
    val uiState: StateFlow<AuthState> = MutableStateFlow(
        AuthState(
            title = L10n(R.string.auth_title),
            signInConfig = SignInConfig(R.drawable.sign_in_background, config.getPlainTextColor(), config.getActionTextColor()),
            buttons = factory.authStrategy.methods.map(::button),
            skip = screenType == AuthScreenType.Start,
            close = screenType is AuthScreenType.InContext,
        )
    )

    /**
     * Subscribed at construction and disposed in onCleared. It listens for sign-ins finished on
     * other screens: signedUp = true leads to FollowCategories, and false leads to the main screen
     * on startingTab.
     */
    private val signInSubscription = signInSignUpManager.onNextEvent().subscribeSafe {
        emitNavigationEvent(if (it.signedUp) AuthDestinations.FollowCategories else AuthDestinations.MainDestination(startingTab))
    }

    /**
     * Custom methods use their own title and colours. The three email methods share the email
     * button colours and differ only in label.
     */
    private fun button(method: AuthMethod): AuthButton {
        val emailButton = config.getEmailButtonConfig()
        val event = AuthUiEvent.ButtonClicked(method)
        return when (method) {
            is AuthMethod.Custom -> AuthButton(method.customAuth.title, method.customAuth.textColor, method.customAuth.backgroundColor, event)
            AuthMethod.EmailBoth -> AuthButton(L10n(R.string.continue_with_email), emailButton.textColor, emailButton.backgroundColor, event)
            AuthMethod.EmailSignIn -> AuthButton(L10n(R.string.sign_in_with_email), emailButton.textColor, emailButton.backgroundColor, event)
            AuthMethod.EmailSignUp -> AuthButton(L10n(R.string.sign_up_with_email), emailButton.textColor, emailButton.backgroundColor, event)
        }
    }

    fun onViewEvent(event: AuthUiEvent) {
        // SkipClicked and email sign-in navigate at once. Every other ButtonClicked method
        // (EmailSignUp and Custom) must pass the terms dialog first, and TermsDialogAccepted then
        // routes Custom to its own destination and anything else to email sign-up.
        when (event) {
            // Skipping uses the same startingTab as a finished sign-in.
            AuthUiEvent.SkipClicked -> emitNavigationEvent(AuthDestinations.MainDestination(startingTab))
            is AuthUiEvent.ButtonClicked -> when (event.method) {
                // EmailBoth lets the user choose sign-in or sign-up in the bottom sheet.
                AuthMethod.EmailBoth -> emitNavigationEvent(AuthDestinations.EmailBottomSheet)
                AuthMethod.EmailSignIn -> emitNavigationEvent(AuthDestinations.EmailSignIn)
                // Without the form the consent screen shows its defaults.
                else -> consumerApi.consentDialogInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe({ emitNavigationEvent(AuthDestinations.TermsDialog(event.method, it)) },
                        { emitNavigationEvent(AuthDestinations.TermsDialog(event.method, null)) })
            }
            is AuthUiEvent.TermsDialogAccepted -> when (val method = event.method) {
                is AuthMethod.Custom -> emitNavigationEvent(AuthDestinations.CustomDestination(method.customAuth))
                else -> emitNavigationEvent(AuthDestinations.EmailSignUp)
            }
        }
    }

    /**
     * Stops the sign-in listener so a finished sign-in no longer emits navigation to a cleared
     * view model.
     */
    override fun onCleared() = signInSubscription.dispose()
}
