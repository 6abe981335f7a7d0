/*
 * Shows one tier. The activity sends the tier id from its intent to TierDetailsPresenter as
 * TierIdObtained, and the presenter fills the header, the action triggers section, and the rewards
 * through the View methods. Rewards are loaded by the activity itself from ITierRepository and
 * drawn as Compose cards in a ComposeView. Toolbar back and info clicks become events that the
 * presenter can route to Routing.goBack or goToPointsAndRewards. Module supplies the interactor
 * and routing, creating the defaults when none are returned.
 */
package it.quanolio.shopping.ui.tiers.details

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.composables.common.ItemCardView
import it.quanolio.shopping.ui.composables.common.toRowItemCard
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.rewards.showPointsAndRewardsInfo
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/**
 * Events the activity sends to the presenter.
 */
sealed class TierDetailsEvent {
    object BackArrowClicked : TierDetailsEvent()
    object InfoClicked : TierDetailsEvent()
    /**
     * Carries the id read from the intent.
     */
    data class TierIdObtained(val id: Int) : TierDetailsEvent()
}

interface TierDetailsContract {
    interface View : BaseView {
        val uiEvents: Observable<TierDetailsEvent>
        /**
         * iconResource is a drawable resource id.
         */
        fun showTierInfo(tierName: String, iconResource: Int, tierDescription: String)
        fun showTierActionTriggers(tierName: String, triggers: List<ActionTrigger>)
        fun hideTierActionTriggers()
        fun loadTierRewards(tierId: Int)
    }

    interface Interactor : BaseInteractorContract {
        fun getTierData(tierId: Int): Single<TierData>
    }

    class Routing : BaseRouting<Activity>() {
        /**
         * Both calls do nothing when no activity is attached.
         */
        fun goBack() = relatedContext?.finish()
        fun goToPointsAndRewards() = relatedContext?.let(::showPointsAndRewardsInfo)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The one from getInteractor() if present; otherwise a new TierDetailsInteractor.
             */
            override fun interactor() = getInteractor() ?: TierDetailsInteractor()
            override fun routing() = getRouting() ?: Routing()
        }
    }
}

/** A tier: its icon and description, the actions that earn points in it, and its rewards. */
class TierDetailsActivity : BaseMvpActivity<TierDetailsContract.View>(), TierDetailsContract.View {

    /**
     * toSerialized makes onNext safe to call from more than one thread.
     */
    override val uiEvents: Subject<TierDetailsEvent> = PublishSubject.create<TierDetailsEvent>().toSerialized()
    private val tierRepository: ITierRepository by inject()
    /**
     * The rewards request, kept so onDestroy can dispose it.
     */
    private var rewardsLoad: Disposable? = null

    override fun createPresenter(): MvpPresenter<TierDetailsContract.View> = TierDetailsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tier_details)
        findViewById<Toolbar>(R.id.tier_toolbar).apply {
            setNavigationOnClickListener { uiEvents.onNext(TierDetailsEvent.BackArrowClicked) }
            inflateMenu(R.menu.menu_info)
            // Any menu item click counts as InfoClicked. Returning true marks the click as
            // handled.
            setOnMenuItemClickListener { uiEvents.onNext(TierDetailsEvent.InfoClicked); true }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sent after onCreate, once the toolbar is wired. A missing extra gives id 0.
        uiEvents.onNext(TierDetailsEvent.TierIdObtained(intent.getIntExtra(TIER_ID, 0)))
    }

    override fun onDestroy() {
        rewardsLoad?.dispose()
        super.onDestroy()
    }

    override fun showTierInfo(tierName: String, iconResource: Int, tierDescription: String) {
        findViewById<TextView>(R.id.tier_name).text = tierName
        findViewById<ImageView>(R.id.tier_icon).setImageResource(iconResource)
        findViewById<TextView>(R.id.tier_description).text = tierDescription
    }

    override fun showTierActionTriggers(tierName: String, triggers: List<ActionTrigger>) {
        // The section title has the tier name inserted into R.string.tier_earn_points.
        findViewById<TextView>(R.id.tier_triggers_title).text = getString(R.string.tier_earn_points, tierName)
        findViewById<LinearLayout>(R.id.tier_triggers).apply {
            isVisible = true
            // Removing the old rows first means a second call replaces the list rather than adding
            // to it.
            removeAllViews()
            // One plain TextView per trigger, from its title and points. An empty list leaves the
            // section visible with only its title.
            triggers.forEach { addView(TextView(context).apply { text = getString(R.string.tier_trigger, it.title, it.points) }) }
        }
    }

    override fun hideTierActionTriggers() {
        // Only the trigger rows are hidden; the title view is not changed here.
        findViewById<LinearLayout>(R.id.tier_triggers).isVisible = false
    }

    /**
     * Fetched on an IO thread and drawn on the main thread. The previous reference is overwritten
     * by each call.
     */
    override fun loadTierRewards(tierId: Int) {
        rewardsLoad = tierRepository.getTier(tierId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ tier ->
                findViewById<ComposeView>(R.id.tier_rewards).setContent {
                    // Each reward is drawn as one card with 8 dp padding, in the repository's
                    // order.
                    Column { tier.rewards.forEach { ItemCardView(Modifier.padding(8.dp), it.toRowItemCard(true)) } }
                }
            })
    }

    companion object {
        const val TIER_ID = "tier_id"
    }
}
