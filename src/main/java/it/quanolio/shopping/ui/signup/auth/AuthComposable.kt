/*
 * Builds the sign-in and sign-up screen in Compose and turns the view model's navigation
 * destinations into activity launches. AuthComposable passes every UI callback to
 * viewModel.onViewEvent, collects uiState for AuthComposableContent and observes destinations
 * through the lifecycle owner. Terms consent is a round trip: the chosen method is stored,
 * ConsentDialogActivity is started for a result, and only a RESULT_OK result sends
 * TermsDialogAccepted back with that method. AuthComposableContent holds no state and draws the
 * background, title, message, one button per entry in state.buttons, and optional skip and close
 * controls.
 */
package it.quanolio.shopping.ui.signup.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.consent.ConsentDialogActivity
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity

@Composable
fun AuthComposable(
    viewModel: AuthViewModel
) {
    val context = LocalContext.current

    // Closes the hosting activity, if there is one
    fun Context.finish() {
        (this as? Activity)?.finish()
    }

    // The sheet is built only when the EmailBottomSheet destination first asks for it. Because
    // this lazy holder is not remembered, each recomposition starts with a fresh, unbuilt one.
    val emailBottomSheet by lazy {
        EmailBottomSheet(
            context,
            onEmailSignInClicked = { viewModel.onViewEvent(AuthUiEvent.ButtonClicked(AuthMethod.EmailSignIn)) },
            onEmailSignUpClicked = { viewModel.onViewEvent(AuthUiEvent.ButtonClicked(AuthMethod.EmailSignUp)) })
    }
    // Method waiting for the terms dialog to be accepted, kept across recompositions
    var authMethod: AuthMethod? by remember { mutableStateOf(null) }
    // Any result other than RESULT_OK, such as backing out of the dialog, sends nothing, and
    // authMethod keeps its value.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            if (it.resultCode == Activity.RESULT_OK) {
                // If no method was stored before the launch, the accepted result is dropped.
                authMethod?.let { method ->
                    viewModel.onViewEvent(
                        AuthUiEvent.TermsDialogAccepted(
                            method = method
                        )
                    )
                }
            }
        }
    )
    // collectAsState recomposes the content on each uiState emission. The skip callback drops the
    // Int it receives and always sends SkipClicked.
    AuthComposableContent(
        state = viewModel.uiState.collectAsState().value,
        onSkipClicked = { viewModel.onViewEvent(AuthUiEvent.SkipClicked) },
        onButtonClicked = { viewModel.onViewEvent(it) },
        onCloseClicked = { context.finish() }
    )

    LocalLifecycleOwner.current.observeNavigationEvents(viewModel) { screenDestination ->
        when (screenDestination) {
            is AuthDestinations.MainDestination -> {
                // Main and FollowCategories both finish the hosting activity after starting the
                // next one, so this screen is left behind.
                val intent = Intent(context, MainActivity::class.java)
                // The key string has to match the one the receiving activity reads for the
                // starting tab.
                intent.putExtra("SELECT_STARTING_TAB", screenDestination.startingTab)
                context.startActivity(intent)
                context.finish()
            }

            AuthDestinations.FollowCategories -> {
                context.startActivity(
                    Intent(
                        context,
                        FollowCategoriesActivity::class.java
                    )
                )
                context.finish()
            }

            // The sheet's two callbacks send ButtonClicked with EmailSignIn or EmailSignUp back
            // into the view model.
            AuthDestinations.EmailBottomSheet -> emailBottomSheet.show()
            AuthDestinations.EmailSignIn -> {
                // Both email routes open SignInSignUpActivity and differ only in the mode string.
                // This screen stays open underneath.
                context.startActivity(SignInSignUpActivity.newIntent(context, "signIn"))
            }
            AuthDestinations.EmailSignUp -> {
                context.startActivity(SignInSignUpActivity.newIntent(context, "signUp"))
            }

            is AuthDestinations.TermsDialog -> {
                // authMethod has to be set before the launch, because the result callback reads it
                // to know which method the user accepted.
                authMethod = screenDestination.method
                launcher.launch(
                    ConsentDialogActivity.newInstance(
                        info = screenDestination.info,
                        context = context
                    )
                )
            }

            is AuthDestinations.CustomDestination -> {
               // The custom module starts from this context, and the hosting activity is not
               // finished.
               screenDestination.customAuth.startLoginModule(context)
            }
        }
    }
}

@Composable
private fun AuthComposableContent(
    state: AuthState,
    onSkipClicked: (Int) -> Unit,
    onButtonClicked: (AuthUiEvent) -> Unit,
    onCloseClicked: () -> Unit
) {
    // The background resource is cropped to fill the whole screen, and the 24dp padding applies to
    // all the content drawn over it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .paint(
                painterResource(state.signInConfig.background),
                contentScale = ContentScale.Crop
            )
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This spacer and the one after the buttons share the free height equally, so the text and
        // button block sits centred vertically.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = state.title,
            color = Color(state.signInConfig.plainTextColor),
            fontSize = 32.sp,
            fontWeight = FontWeight.W700
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.sign_in_screen_message),
            color = Color(state.signInConfig.plainTextColor),
            fontSize = 15.sp,
            fontWeight = FontWeight.W400
        )
        // Each button gets a 16dp gap above it, so the first gap separates it from the message. A
        // click sends that button's own onClickEvent unchanged.
        state.buttons.forEach { button ->
            Spacer(modifier = Modifier.height(16.dp))
            QuanolioButton(
                buttonState = QuanolioButtonState.Enabled(
                    buttonText = button.text,
                    textColor = button.textColor,
                    backgroundBrush = SolidColor(button.backgroundColor),
                    onClick = { onButtonClicked(button.onClickEvent) }
                ),
                modifier = Modifier.fillMaxWidth()
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        if (state.skip) {
            // ClickableText hands its click callback the character offset that was tapped. That
            // offset goes straight to onSkipClicked.
            ClickableText(
                text = AnnotatedString(text = stringResource(R.string.skip)),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyle(
                    color = Color(state.signInConfig.actionTextColor),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700
                ),
                onClick = onSkipClicked
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }

    // The Box is emitted after the Column, so the close button is drawn on top of the content. Its
    // TopEnd alignment overrides the Box's TopStart content alignment.
    if (state.close) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(22.dp),
            contentAlignment = Alignment.TopStart
        ) {
            CloseButton(modifier = Modifier.align(Alignment.TopEnd), onClick = onCloseClicked)
        }
    }
}
