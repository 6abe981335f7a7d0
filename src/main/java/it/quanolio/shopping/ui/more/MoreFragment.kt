/*
 * Builds the More tab. It first sets the host's centered top bar title. When signed in, it places
 * the profile buttons screen in a child container; otherwise it reveals a signed-out panel whose
 * button opens the sign-in flow tagged with the More screen.
 */
package it.quanolio.shopping.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.more.settings.buttons.ProfileButtonsFragment
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import it.quanolio.shopping.ui.signup.auth.AuthScreenType
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.status.StatusButtonData

/** The more tab: the profile's settings when signed in, else a way to sign in. */
class MoreFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? CenteredTopBarOwner)?.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().setTitle(getString(R.string.tab_more)).build(),
        )
        if (AuthFacade.isLoggedIn()) {
            // Only on a fresh creation: after recreation the child fragment manager restores
            // ProfileButtonsFragment itself, and replacing it again would rebuild it.
            if (savedInstanceState == null) childFragmentManager.beginTransaction().replace(R.id.more_profile, ProfileButtonsFragment()).commit()
        } else {
            // The sign-in activity is opened in context of the More screen, so the auth flow knows
            // where it was started from.
            showSignIn(view, StatusButtonData(getString(R.string.sign_in)) {
                startActivity(AuthActivity.createIntent(requireContext(), AuthScreenType.InContext(AnalyticsEvent.ScreenEnum.MORE)))
            })
        }
    }

    private fun showSignIn(view: View, button: StatusButtonData) {
        view.findViewById<View>(R.id.more_signed_out).isVisible = true
        view.findViewById<Button>(R.id.more_sign_in).apply {
            text = button.text
            // clickAction may be null, in which case the button does nothing.
            setOnClickListener { button.clickAction?.invoke() }
        }
    }
}
