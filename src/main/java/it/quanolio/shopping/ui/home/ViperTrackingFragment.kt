/*
 * A base fragment for presenter screens: it inflates the layout named by getLayoutId, logs
 * getScreen as started on each resume and logs it as stopped on each pause. Subclasses supply only
 * those two values, and the logger comes from Koin.
 */
package it.quanolio.shopping.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.android.inject

/** A presenter's fragment whose screen is logged as started while it is resumed. */
abstract class ViperTrackingFragment<V : MvpView> : BaseMvpFragment<V>() {

    private val eventsLogger: IEventsLogger by inject()

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getScreen(): ScreenEnum

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onResume() {
        super.onResume()
        eventsLogger.logScreenStarted(getScreen())
    }

    override fun onPause() {
        // Logged before super.onPause, so the stop mirrors the start, which is logged after
        // super.onResume.
        eventsLogger.logScreenStopped(getScreen())
        super.onPause()
    }
}
