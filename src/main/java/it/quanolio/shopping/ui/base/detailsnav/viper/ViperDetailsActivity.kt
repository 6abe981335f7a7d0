/*
 * Hosts a content fragment made by the subclass and feeds it the presenter's result. showDetails
 * hides the loading view and forwards the details, while showError shows a toast and closes the
 * screen. Arguments come from the intent extras.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.mateuszkoslacz.moviper.base.view.BaseMvpActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.widgets.gone

/**
 * A details screen: a close button, the content fragment that shows the details once loaded, and
 * a middle button when the screen has one.
 */
abstract class ViperDetailsActivity<V : ViperDetailsView<T>, T> : BaseMvpActivity<V>(), ViperDetailsView<T> {

    /**
     * Set in onCreate, so showDetails must not run before then.
     */
    private lateinit var content: DetailsContentFragment<T>

    abstract fun getMiddleButtonText(): String?

    abstract fun createContentFragment(): DetailsContentFragment<T>

    open fun onMiddleButtonClicked() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        content = createContentFragment()
        // commitNow attaches the fragment synchronously, before any details can be delivered to
        // it.
        supportFragmentManager.beginTransaction().replace(R.id.detailsContent, content).commitNow()
        findViewById<TextView>(R.id.detailsMiddleButton).apply {
            text = getMiddleButtonText()
            // A null or empty label hides the button, because TextView reports a null text as
            // empty.
            isVisible = text.isNotEmpty()
            setOnClickListener { onMiddleButtonClicked() }
        }
        findViewById<TextView>(R.id.detailsClose).setOnClickListener { finish() }
    }

    /**
     * Without extras an empty Bundle is returned, so getDetails never receives null.
     */
    override fun getArgs(): Bundle = intent.extras ?: Bundle()

    override fun showDetails(details: T) {
        findViewById<View>(R.id.detailsLoading).gone()
        content.showDetails(details)
    }

    override fun showError() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show()
        finish()
    }
}
