/*
 * Runs the home screen: it fills layout containers with child fragments (the rows list, profile
 * info and mall info) and reports lifecycle and onboarding actions as UiEvent values on one
 * subject. The presenter made in createPresenter drives the screen by calling the view methods.
 * Those methods swap child fragments, show or hide the profile container, pass highlight calls to
 * the profile fragment, or open onboarding bottom sheets. Child fragments go through
 * childFragmentManager, so they live and die with this fragment. The profile fragment is found
 * again by a fixed tag, so highlighting does nothing until showProfileInfo has run.
 */
package it.quanolio.shopping.ui.home.holder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.top.mall_info.MallInfoFragment
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.widgets.createAnimatedBottomSheet

import com.hannesdorfmann.mosby3.mvp.MvpPresenter

class HomeFragment : ViperTrackingFragment<HomeContract.View>(), HomeContract.View {

    /**
     * Calls to onNext from different threads are serialized, so subscribers see one event at a
     * time. A PublishSubject keeps no history, so events sent before anything subscribes are lost.
     */
    override val uiEvents = PublishSubject.create<UiEvent>().toSerialized()

    private fun displayFragment(fragment: Fragment, @IdRes id: Int, tag: String? = null) {
        val transaction = childFragmentManager.beginTransaction()
        // replace removes whatever fragment sits in the container, so repeated calls leave one
        // child per container. commit runs later, so the new fragment cannot be found by tag
        // straight away.
        transaction.replace(id, fragment, tag)
        transaction.commit()
    }

    private fun onProfileInfoFragment(block: (ProfileInfoFragment) -> Unit) {
        // The tag must match the one used in showProfileInfo. If no fragment has that tag, or it
        // has another type, the block is skipped.
        val childFragment = childFragmentManager.findFragmentByTag("profile_info_fragment")
        if (childFragment is ProfileInfoFragment) {
            block.invoke(childFragment)
        }
    }

    /** Lifecycle */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // This runs on every view creation, so a recreated view gets a fresh RowsFragment that
        // replaces any restored one.
        displayFragment(RowsFragment.newInstance(RowsLocation.HOME, ScreenEnum.HOME), R.id.home_content)
        return view
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(HomeUiEvents.OnResume)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is sent before the header is set up, so the presenter learns that the view
        // hierarchy exists.
        uiEvents.onNext(HomeUiEvents.OnViewCreated)
        val homeHeaderConfig = AppStrategiesFactory.getInstance().homeHeaderConfig
        view.findViewById<View>(R.id.background_image_holder).background = homeHeaderConfig.background.get()
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.appBarLayout)) { _, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            // The status-bar inset becomes top padding, so the header background draws under the
            // status bar while its content starts below it. For example, an inset of 24 px gives
            // 24 px of top padding.
            view.findViewById<View>(R.id.background_image_holder).setPadding(0, insets.top, 0, 0)
            // The insets are consumed, so views below the app bar do not add the same padding
            // again.
            windowInsets.consumeSystemWindowInsets()
        }
        (activity as CenteredTopBarOwner).configTopbar(homeHeaderConfig.statusBarConfig, ToolbarConfig.Builder().hideToolbar().build())
        val permissionStrategy = AppStrategiesFactory.getInstance().permissionsStrategy
        permissionStrategy.askHomeTabPermissionsAndIgnoreResponse(requireActivity())
    }

    /** Fragment Presenter*/

    override fun showCheckInDialog(show: Boolean) {
        val dialog = ActionsModalDialog.newInstance(ScreenEnum.HOME)
        // The dialog goes to the activity's fragment manager, not the child manager, so it is not
        // tied to this fragment's children.
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
    }

    override fun showProfileInfo() {
        displayFragment(ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.HOME), R.id.top_fragment_container, "profile_info_fragment")
        // The container is made visible after the replace. hideProfileInfo only hides it and
        // leaves the fragment in place.
        view?.findViewById<FrameLayout>(R.id.top_fragment_container)?.visibility = View.VISIBLE
    }


    override fun createPresenter(): MvpPresenter<HomeContract.View> {
        return HomePresenter()
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun getScreen() = ScreenEnum.HOME

    override fun hideProfileInfo() {
        view?.findViewById<FrameLayout>(R.id.top_fragment_container)?.visibility = View.GONE
    }

    override fun highlightPoints() {
        // Nothing happens if the profile fragment has not been added yet.
        onProfileInfoFragment { pointsInfoFragment -> pointsInfoFragment.pulsate() }
    }

    override fun showMallInfo() {
        displayFragment(MallInfoFragment(), R.id.infoFragmentHolder)
    }

    override fun showOneStepCurrentUserOnboarding() {
        createAnimatedBottomSheet {
            singleStepFlow(step {
                title = resources.getString(R.string.better_overview_of_content_title)
                description = resources.getString(R.string.better_overview_of_content_description)
                // With only one step, finishing it sends OnDismiss, the same event as closing the
                // sheet.
                onNext = {
                    uiEvents.onNext(HomeUiEvents.OnDismiss)
                }
            })
            onSkip = { uiEvents.onNext(HomeUiEvents.OnSkipClicked) }
            onDismiss = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
        }
    }

    override fun showTwoStepCurrentUserOnboarding() {
        createAnimatedBottomSheet {
            // Two steps are joined with +. Each step's onNext sends its own event, OnFirstStep and
            // then OnSecondStep, so the presenter can tell how far the user got before skipping or
            // dismissing.
            steps = step {
                title = resources.getString(R.string.better_overview_of_content_title)
                description = resources.getString(R.string.better_overview_of_content_description)
                onNext = { uiEvents.onNext(HomeUiEvents.OnFirstStep) }
            } + step {
                title = resources.getString(R.string.tap_points_title)
                onNext = { uiEvents.onNext(HomeUiEvents.OnSecondStep) }
            }
            onSkip = { uiEvents.onNext(HomeUiEvents.OnSkipClicked) }
            onDismiss = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
        }
    }

    override fun stopHighlightingPoints() {
        onProfileInfoFragment { pointsInfoFragment -> pointsInfoFragment.stopPulse() }
    }
}
