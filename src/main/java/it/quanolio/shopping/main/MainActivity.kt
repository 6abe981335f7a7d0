/*
 * Hosts the main screen: a toolbar, plus a bottom navigation whose menu and tab switching come
 * from the build's strategies, with screens swapped in one fragment container. Lifecycle events
 * are pushed to the subjects of MainActivityContract.View so the presenter can react. The
 * aggregate tracker receives pause and resume. On each start, a signed-in user who cannot yet be
 * location tracked is asked for fine location, and a full grant re-emits the start event. The
 * presenter calls back through the View methods to play a sound, show a reward dialog and restyle
 * the top bar.
 */
package it.quanolio.shopping.main

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowShops
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.composables.common.ItemCardView
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.PermissionsDelegate
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.UIUtils
import it.quanolio.shopping.util.widgets.emplatebottomsheet.PersistentBottomSheetManager
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener
import org.koin.android.ext.android.get

/** The main screen: the tabs of the app's bottom navigation strategy, under a centred top bar. */
class MainActivity : QuanolioToastActivity(), MainActivityContract.View, CenteredTopBarOwner {

    /**
     * Attached in onCreate and detached in onDestroy, so it lives exactly as long as the activity.
     */
    private val presenter = MainActivityPresenter()
    private val factory = AppStrategiesFactory.getInstance()

    /** Asks for what check-in scanning needs; a grant starts scanning as a start does. */
    private val permissions = PermissionsDelegate(this, this) { result ->
        if (result.values.all { it }) MainActivityContract.View.onStart.onNext(this)
    }

    override fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        factory.bottomNavigationStrategy.attachMenuToBottomNavigation(navigation)
        navigation.setOnItemSelectedListener {
            // Pops the top back stack entry, so a screen opened with addFragmentToBackStack does
            // not stay over the newly chosen tab.
            supportFragmentManager.popBackStack()
            factory.bottomNavigationStrategy.navToClickedTab(this, it)
            // Returning true shows the tapped item as selected.
            true
        }
        // Only on a fresh start. After recreation the view keeps its restored selection, and
        // setting it again would run the listener again.
        if (savedInstanceState == null) navigation.selectedItemId = R.id.tab_home
        if (OnboardingChecker.shouldShowFollowShopsGuide()) showFollowShopsGuide(navigation)
        // Before onStart, which the presenter listens for.
        presenter.attachView(this)
    }

    /** First use ends once the guide's sheet is closed, whichever way. */
    private fun showFollowShopsGuide(navigation: BottomNavigationView) {
        // One object serves as both listeners, so collapsing the sheet and skipping it both end
        // first use.
        val done = object : OnCollapseListener, OnSkipListener {
            override fun onCollapse() = OnboardingChecker.firstUseDone()
            override fun onSkip() = OnboardingChecker.firstUseDone()
        }
        PersistentBottomSheetManager().showRedirectPersistentBottomSheet(
            findViewById(R.id.persistent_bottom_sheet), navigation, OnboardingFollowShops.bottomSheet, done, done
        )
    }

    override fun onStart() {
        super.onStart()
        MainActivityContract.View.onStart.onNext(this)
        // Runs on every start for signed-in users, so the request comes back until location
        // tracking can start.
        if (AuthFacade.isLoggedIn() && !get<ILocationPermissionsChecker>().canStartLocationTracking()) {
            // Both rationales share the title and differ only in their message: one is for asking,
            // the other is for a permanent denial.
            val rationale = { message: Int -> Permission.Rationale(getString(R.string.check_in_permission_title), getString(message)) }
            permissions.startRequestingPermissions(listOf(Permission.Required(Manifest.permission.ACCESS_FINE_LOCATION,
                rationale(R.string.check_in_permission_rationale), rationale(R.string.check_in_permission_denied_forever))))
        }
    }

    override fun onResume() {
        super.onResume()
        MainActivityContract.View.onResume.onNext(this)
        // Resume is reported after super and pause before super, so tracking brackets the resumed
        // state.
        get<IAggregateTracker>().onResume()
    }

    override fun onPause() {
        get<IAggregateTracker>().onPause()
        super.onPause()
    }

    override fun onStop() {
        // Stop is emitted before super, while start is emitted after it.
        MainActivityContract.View.onStop.onNext(this)
        super.onStop()
    }

    override fun onDestroy() {
        presenter.detachView(false)
        super.onDestroy()
    }

    /** Opens a screen over the current tab; back returns to the tab. */
    fun addFragmentToBackStack(fragment: Fragment) {
        // Replaces rather than adds, so the tab's fragment is swapped out and comes back when back
        // pops this entry.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun playEarnedPointsSound() {
        // A null sound from the strategy means no sound is played.
        val sound = factory.soundStrategy.earnedPointsSound ?: return
        // MediaPlayer.create returns null when the resource cannot be played, and then nothing
        // happens. Each call makes a new player that releases itself when playback ends.
        MediaPlayer.create(this, sound)?.apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }

    override fun showDialog(title: String, message: String, rewardCardConfig: RowRewardCardConfig) {
        // The reward card is a Compose view shown under the message, and OK only closes the
        // dialog.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setView(ComposeView(this).apply { setContent { ItemCardView(rowRewardCardConfig = rewardCardConfig) } })
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
        // A null icon colour in the screen's config falls back to the build's default.
        UIUtils.setStatusIconsColor(statusbarConfig.statusIconsColor ?: factory.defaultStatusIconsColor, window)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.isVisible = !toolbarConfig.isHidden
        toolbar.background = factory.defaultTopBarBackground
        findViewById<TextView>(R.id.toolbar_title).text = toolbarConfig.title
        when (val back = toolbarConfig.backButtonType) {
            is BackButtonType.DefaultBackButton -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                // The navigation click runs the screen's own back action instead of the default up
                // handling.
                toolbar.setNavigationOnClickListener { back.onClick() }
            }
            BackButtonType.None -> supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }
}
