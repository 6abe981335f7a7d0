package it.quanolio.shopping.factory.strategies.onboarding

import it.quanolio.shopping.R

/** What a new user goes through at first use. */
sealed interface OnboardingStrategy

/** First use asks which shop categories to follow. */
object OnboardingFollowCategories : OnboardingStrategy

/** First use goes to the main screen, whose sheet leads to the shops tab to follow shops. */
object OnboardingFollowShops : OnboardingStrategy {
    val bottomSheet = RedirectingBottomSheetData(
        R.string.onboarding_follow_shops_title,
        R.string.onboarding_follow_shops_message,
        R.string.onboarding_follow_shops_button,
        R.id.tab_shops,
    )
}
