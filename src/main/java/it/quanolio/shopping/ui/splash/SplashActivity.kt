/*
 * The launcher screen's view in a presenter-based setup. User and lifecycle events go out through
 * uiEvents, and SplashPresenter drives the screen through the View methods. It shows the
 * configured logo and a progress indicator while work runs, and a retry dialog that cannot be
 * dismissed on errors. appStartData gives the presenter the link the app was opened with and any
 * push link.
 */
package it.quanolio.shopping.ui.splash

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

/** The launcher screen: loads what the app needs to start, then hands over to the next screen. */
class SplashActivity : BaseMvpActivity<SplashContract.View>(), SplashContract.View {

    /**
     * toSerialized makes onNext safe to call from more than one thread.
     */
    override val uiEvents: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()

    /**
     * Built fresh from the intent on each read. The push link is parsed from its string extra, and
     * a missing extra gives null.
     */
    override val appStartData: AppStartData
        get() = AppStartData(intent.data, intent.getStringExtra(EXTRA_PUSH_LINK)?.let(Uri::parse))

    override fun createPresenter(): MvpPresenter<SplashContract.View> = SplashPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    /**
     * Sent from onPostCreate, so the layout set in onCreate is already in place when the presenter
     * reacts.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        uiEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    override fun setSplashScreenConfig(config: SplashScreenConfig) {
        // With no logo in the config, the layout's own image stays.
        config.logo?.let { findViewById<ImageView>(R.id.splash_logo).setImageResource(it) }
    }

    override fun setIdle(isIdle: Boolean) {
        // The progress indicator shows while work is running, that is, when not idle.
        findViewById<android.view.View>(R.id.splash_progress).isVisible = !isIdle
    }

    /**
     * Posted to the UI thread, so callers on a background thread can use it. Because the dialog
     * cannot be cancelled, its retry button, which emits RetryButtonClicked, is the only way to
     * close it.
     */
    override fun showRetryDialog(message: String) = runOnUiThread {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.error_occurred)
            .setMessage(message)
            .setPositiveButton(R.string.try_again) { _, _ -> uiEvents.onNext(SplashEvent.RetryButtonClicked) }
            .show()
    }

    /**
     * Passes the logout completion back to the presenter as an event.
     */
    override fun handleLogoutCompleted() = uiEvents.onNext(SplashEvent.LogoutHandled)

    companion object {
        /** The link a push message opens, as the push service hands it over. */
        const val EXTRA_PUSH_LINK = "push_link"
    }
}
