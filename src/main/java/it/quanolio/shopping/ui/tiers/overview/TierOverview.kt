/*
 * Shows the guest's current tier, a points balance and a progress bar, with an optional button
 * that opens the actions card. The fragment is built through newInstance, which stores a display
 * mode and a screen by enum name. createPresenter reads both back and hands them to
 * TierOverviewPresenter. A button click leaves through uiEvents as GetPointsButtonClicked, and the
 * presenter drives the view back through the View contract methods. Interactor and Routing add no
 * behaviour of their own.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * The only event the view emits. New user actions go here and are pushed through uiEvents.
 */
sealed class TierOverviewEvent {
    object GetPointsButtonClicked : TierOverviewEvent()
}

interface TierOverviewContract {
    interface View : BaseView {
        val uiEvents: Observable<TierOverviewEvent>
        fun showTierOverview(tier: Tier, balance: Int)
        fun showActionsCard(screen: ScreenEnum)
        fun showGetPointsButton()
        fun hideGetPointsButton()
    }

    class Interactor : BaseInteractor()
    class Routing : BaseRouting<Activity>()

    /**
     * Returns what getInteractor() and getRouting() give, or a fresh instance when they give null.
     */
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor() = getInteractor() ?: Interactor()
            override fun routing() = getRouting() ?: Routing()
        }
    }
}

/** The guest's tier and points, kept up to date; the button opens the actions card. */
class TierOverviewFragment : BaseMvpFragment<TierOverviewContract.View>(), TierOverviewContract.View {

    /**
     * Passed to the presenter; the fragment itself does not read it.
     */
    enum class DisplayMode { WITH_NO_BUTTON, WITH_GET_POINTS_BUTTON }

    /**
     * A PublishSubject delivers only to current subscribers, so a click before the presenter
     * subscribes is lost. toSerialized lets onNext be called from several threads while still
     * emitting one event at a time.
     */
    override val uiEvents: Subject<TierOverviewEvent> = PublishSubject.create<TierOverviewEvent>().toSerialized()

    /**
     * Needs the arguments written by newInstance. A missing argument throws on !!, and a name that
     * no longer matches an enum constant makes valueOf throw.
     */
    override fun createPresenter(): MvpPresenter<TierOverviewContract.View> = TierOverviewPresenter(
        DisplayMode.valueOf(requireArguments().getString(MODE)!!),
        ScreenEnum.valueOf(requireArguments().getString(SCREEN)!!),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tier_overview, container, false).apply {
            findViewById<View>(R.id.overview_get_points).setOnClickListener { uiEvents.onNext(TierOverviewEvent.GetPointsButtonClicked) }
        }

    override fun showTierOverview(tier: Tier, balance: Int) {
        val root = requireView()
        root.findViewById<TextView>(R.id.overview_tier).text = tier.name
        // The plural word is chosen by the same balance, e.g. 1 takes the singular form and 250
        // the plural. The number itself is filled into points_balance.
        root.findViewById<TextView>(R.id.overview_points).text = getString(R.string.points_balance, balance, Plural.points(PluralType.Counted(balance)))
        root.findViewById<ProgressBar>(R.id.overview_progress).apply {
            // The maximum is never below 1 and never below the progress. Threshold 500 with
            // progress 120 shows 120 of 500. Threshold 100 with progress 150 gives a full bar of
            // 150. Threshold 0 with progress 0 gives max 1.
            max = maxOf(tier.threshold, tier.progress, 1)
            progress = tier.progress
        }
    }

    /**
     * Shown on the parent fragment manager under the tag actions_card.
     */
    override fun showActionsCard(screen: ScreenEnum) =
        ActionsModalDialog.newInstance(screen).show(parentFragmentManager, "actions_card")

    override fun showGetPointsButton() {
        requireView().findViewById<View>(R.id.overview_get_points).isVisible = true
    }

    override fun hideGetPointsButton() {
        requireView().findViewById<View>(R.id.overview_get_points).isVisible = false
    }

    companion object {
        private const val MODE = "mode"
        private const val SCREEN = "screen"

        /**
         * The way to build this fragment that createPresenter can read back; both enums are stored
         * by name.
         */
        fun newInstance(mode: DisplayMode, screen: ScreenEnum) = TierOverviewFragment().apply {
            arguments = Bundle().apply {
                putString(MODE, mode.name)
                putString(SCREEN, screen.name)
            }
        }
    }
}
