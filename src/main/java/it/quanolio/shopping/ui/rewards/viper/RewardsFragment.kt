/*
 * Hosts the rewards tab and turns Android callbacks into the streams that LoyaltyPresenter reads.
 * Taps, view creation and resume go to uiEvents, while start and stop go to lifecycleEvents. The
 * presenter answers by calling initCustomToolbar and the show methods, which place the points,
 * tier overview or tier list fragment into the tab's containers. Apart from the presenter, the
 * fragment keeps the vouchers button's label in step with the vouchers count and opens the voucher
 * list when it is tapped.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyContract
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyEvent
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyPresenter
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.ui.tiers.list.TierListFragment
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/** The rewards tab: points or tier, the tiers, and the way to the guest's vouchers. */
class RewardsFragment : BaseMvpFragment<LoyaltyContract.View>(), LoyaltyContract.View {

    /**
     * Serialized, so calls to onNext from different threads are delivered one at a time. Like
     * every PublishSubject, it drops events sent before a subscriber exists.
     */
    override val uiEvents: Subject<LoyaltyEvent> = PublishSubject.create<LoyaltyEvent>().toSerialized()
    override val lifecycleEvents: Subject<ViewLifecycleEvent> = PublishSubject.create()
    override val screen = ScreenEnum.REWARDS
    private val vouchersCount: IObserveVouchersCountUseCase by inject()
    /**
     * Held so that the count subscription can be ended together with the view.
     */
    private var countUpdates: Disposable? = null

    override fun createPresenter(): MvpPresenter<LoyaltyContract.View> = LoyaltyPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rewards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.rewards_search).setOnClickListener { uiEvents.onNext(LoyaltyEvent.SearchClicked) }
        view.findViewById<View>(R.id.rewards_info).setOnClickListener { uiEvents.onNext(LoyaltyEvent.InfoButtonClicked) }
        val vouchers = view.findViewById<TextView>(R.id.rewards_vouchers)
        vouchers.setOnClickListener { startActivity(Intent(requireContext(), VoucherListActivity::class.java)) }
        // The count is formatted into my_vouchers on the main thread. This subscription lasts as
        // long as the view, not the fragment.
        countUpdates = vouchersCount().observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ vouchers.text = getString(R.string.my_vouchers, it) })
        // Runs each time the view is created again, for example when the fragment returns from the
        // back stack, not only once per fragment.
        uiEvents.onNext(LoyaltyEvent.ViewCreated)
    }

    override fun onStart() {
        super.onStart()
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnStart)
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(LoyaltyEvent.OnResume)
    }

    override fun onStop() {
        // Sent before super.onStop, just as AfterOnStart is sent after super.onStart, so both
        // events arrive while the fragment is still started.
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnStop)
        super.onStop()
    }

    override fun onDestroyView() {
        // Disposed before the view goes away, because the subscriber writes into a TextView of
        // this view.
        countUpdates?.dispose()
        super.onDestroyView()
    }

    private fun show(@IdRes container: Int, fragment: Fragment) {
        // replace removes whatever fragment the container held, so repeated show calls leave one
        // fragment per container. commit is asynchronous and throws if called after the state has
        // been saved.
        childFragmentManager.beginTransaction().replace(container, fragment).commit()
    }

    override fun showPointsInfoFragment() = show(R.id.rewards_top, ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.REWARDS))

    /**
     * Uses the same rewards_top container as showPointsInfoFragment, so the tier overview and the
     * points info replace each other.
     */
    override fun showTiersInfoFragment() =
        show(R.id.rewards_top, TierOverviewFragment.newInstance(TierOverviewFragment.DisplayMode.WITH_GET_POINTS_BUTTON, screen))

    override fun showTiersListFragment() = show(R.id.rewards_tiers, TierListFragment())

    /**
     * Nothing happens when the host activity is not a CenteredTopBarOwner. The title is the
     * rewards tab name when points are enabled, and the app name otherwise.
     */
    override fun initCustomToolbar(pointsEnabled: Boolean) {
        (activity as? CenteredTopBarOwner)?.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().setTitle(getString(if (pointsEnabled) R.string.tab_rewards else R.string.app_name)).build(),
        )
    }
}
