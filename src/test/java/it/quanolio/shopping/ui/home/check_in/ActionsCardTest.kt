/*
 * Drives the check-in actions card three ways against StandInServer: through the real
 * ActionsModalDialog inside the launched app, through a HorizontalActionsViewModel built by hand
 * with a recording navigator, and through the visit-us cards factory alone. The private helpers
 * read and click Compose content hosted in ordinary views. nodes flattens every semantics tree
 * found in a view hierarchy, labels and texts turn nodes into strings, and click climbs from a
 * labelled node to the nearest node with a click action. Sign-in and the event-bus subscription
 * come before the screens load, so the first load and every click are seen.
 */
package it.quanolio.shopping.ui.home.check_in

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsCardState
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsCardViewEvent
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.IHorizontalActionsNavigator
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import standin.server.StandInServer

/** The check-in actions card and the expandable info list it opens. */
class ActionsCardTest : ServerTest() {

    /**
     * Runs before every test, so onboarding is already marked done when the first test launches
     * SplashActivity.
     */
    @Before
    fun pastFirstUse() = OnboardingChecker.firstUseDone()

    /**
     * Plain ViewGroups are searched child by child, depth first. At a Compose host (RootForTest)
     * the unmerged semantics tree is read level by level: generateSequence starts from the root as
     * a one-element list, each step flatMaps the previous level's children, and ifEmpty { null }
     * ends the sequence at the first level with none, so flatten yields nodes breadth first. A
     * host that is also a ViewGroup takes the first branch only, so its child views are not
     * searched. Unmerged nodes keep a text apart from the clickable node around it.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node's labels are its Text entries as plain strings, followed by its content descriptions;
     * a missing property counts as an empty list.
     */
    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * A null view, such as a dialog's view before it exists, gives an empty list, so polling on
     * dialog.view can begin before the dialog is created.
     */
    private fun texts(view: View?) = view?.let { nodes(it).flatMap { node -> node.labels() } }.orEmpty()

    /** Clicks the nearest clickable around the index-th node labelled so. */
    private fun View.click(label: String, index: Int = 0) {
        // index counts matching nodes in the breadth-first order of nodes, so index = 1 is the
        // second node with that label; too few matches throws IndexOutOfBoundsException.
        val node = nodes(this).filter { label in it.labels() }[index]
        // Starts at the matched node itself and follows parents until a node carries OnClick.
        // first throws NoSuchElementException when no ancestor is clickable, and the !! throws
        // when that action has no lambda.
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        // Settling inside click lets each caller read texts right after a click without a wait of
        // its own.
        AppRun.settle(300)
    }

    @Test
    fun actionsLoadInTheModalAClickGoesOnTheBusAndInfoOpensTheListWhoseCardsToggle() {
        // Signs in before the launch, so the app starts with a session.
        signInAs("anna@example.com", "secret1")
        // AppRun.next takes the activity the splash started; it is cast to FragmentActivity
        // because the dialog is shown through its supportFragmentManager.
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as FragmentActivity
        // The test observer subscribes before the dialog exists, so the ActionClicked event posted
        // by the later click is captured.
        val events = koin<ISharedActionCardEventBus>().observeEvents().test()
        val dialog = ActionsModalDialog.newInstance(ScreenEnum.HOME).apply { show(main.supportFragmentManager, "actions") }
        // settle with a condition returns whether the condition came true, here once the dialog's
        // content includes the action worth 100 points; dialog.view is polled because it is null
        // until the dialog is created.
        assertTrue(AppRun.settle { "+100 points" in texts(dialog.view) })
        val sheet = dialog.requireView()
        // The sheet must include the Check in and Complete your profile titles and the +20 points
        // label.
        assertTrue(texts(sheet).containsAll(listOf("Check in", "+20 points", "Complete your profile")))

        // Clicking the points label climbs to the clickable around it, which must post on the
        // shared bus.
        sheet.click("+100 points")
        // Only the last event is compared: an ActionTrigger with id 2, that title and description
        // and 100 points, tagged with the HOME screen the dialog was created for.
        assertEquals(SharedActionCardEvent.ActionClicked(ActionTrigger(2, "Complete your profile", "Answer all profile questions.", 100), ScreenEnum.HOME), events.values().last())

        // Several nodes are labelled About this action; index 1 clicks the second in breadth-first
        // order, which must start ExpandableListActivity.
        sheet.click("About this action", index = 1)
        val list = (AppRun.next(main) as ExpandableListActivity).window.decorView
        assertTrue(texts(list).containsAll(listOf("Check in", "Complete your profile", "Answer all profile questions.")))
        // A card starts collapsed: its description is absent from the tree until the card's title
        // is clicked, and present afterwards.
        assertFalse("Check in when you arrive at the mall." in texts(list))
        list.click("Check in")
        assertTrue("Check in when you arrive at the mall." in texts(list))
        dialog.dismiss()
    }

    /**
     * Bypasses the UI: the view model is built by hand, so its loads and clicks can be driven and
     * read directly.
     */
    @Test
    fun anErrorShowsErrorTryAgainReloadsAndAnOutOfRangeClickIsIgnored() {
        // opened records each list passed to openInfoScreen, so the info click can be checked
        // without starting an activity.
        val opened = mutableListOf<List<CardConfig>>()
        val navigator = object : IHorizontalActionsNavigator { override fun openInfoScreen(items: List<CardConfig>) { opened += items } }
        val events = koin<ISharedActionCardEventBus>().observeEvents().test()
        signInAs("anna@example.com", "secret1")
        // The server goes down before the view model is built; with no further call from the test,
        // its state is Error once the looper idles.
        StandInServer.down = true
        // Schedulers.trampoline runs scheduled work on the calling thread; the five koin()
        // arguments are resolved by their parameter types.
        val viewModel = HorizontalActionsViewModel(navigator, koin(), koin(), koin(), koin(), koin(), Schedulers.trampoline(), CompositeDisposable())
        // Runs the main looper's pending tasks before stateLiveData is read.
        ShadowLooper.idleMainLooper()
        assertEquals(HorizontalActionsCardState.Error, viewModel.stateLiveData.value)

        StandInServer.down = false
        // TryAgainClicked with the server back up loads again, and Success must carry three action
        // triggers.
        viewModel.onViewEvent(HorizontalActionsCardViewEvent.TryAgainClicked)
        ShadowLooper.idleMainLooper()
        assertEquals(3, (viewModel.stateLiveData.value as HorizontalActionsCardState.Success).actionTriggersItems.size)

        // Index 3 is one past the last of the three items (0 to 2), so the click is dropped and
        // the bus gets no value.
        viewModel.onViewEvent(HorizontalActionsCardViewEvent.ItemClicked(3, ScreenEnum.HOME))
        events.assertNoValues()
        // InfoClicked(0) must hand the navigator exactly one list of reward cards in which only
        // the card at the clicked index starts opened: [true, false, false].
        viewModel.onViewEvent(HorizontalActionsCardViewEvent.InfoClicked(0, ScreenEnum.HOME))
        assertEquals(listOf(true, false, false), opened.single().map { (it as CardConfigReward).isOpened })
    }

    @Test
    fun visitUsCardsAreTheOpeningHoursAndTheMallOnTheMap() {
        // makeItems gives a Single whose list is destructured into its first two cards;
        // blockingGet waits for it on the test thread.
        val (hours, map) = koin<IVisitUsCardsFactory>().makeItems().blockingGet()
        // The first card must be opening hours with seven entries; the second a map card with this
        // title, location and address.
        assertEquals(7, (hours as CardConfigOpeningHours).openingHours.size)
        assertEquals(listOf("Find your way to us", LatLng(51.5072, -0.1276), "12 Harbour Road, Riverside"), (map as CardConfigMap).let { listOf(it.titleText, it.mallLocation, it.mallAddress) })
    }
}
