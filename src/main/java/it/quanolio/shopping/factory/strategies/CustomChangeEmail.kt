/*
 * Pairs a lambda that builds a fragment with a string resource id for its button label.
 */
package it.quanolio.shopping.factory.strategies

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

data class CustomChangeEmail(val createFragment: () -> Fragment, @StringRes val buttonText: Int)
