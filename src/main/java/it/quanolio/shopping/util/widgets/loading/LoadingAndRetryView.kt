/*
 * A frame layout that inflates its own children and switches between a progress part and an error
 * group with a try-again button. The switch goes through the imported show and gone helpers,
 * called on the view itself and on each part.
 */
package it.quanolio.shopping.util.widgets.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/** Covers content while it loads, or when loading failed, with a try-again button. */
class LoadingAndRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Clicks go into the subject, which is exposed through hide(), so callers can subscribe but
     * cannot emit.
     */
    private val tryAgainClicks = PublishSubject.create<Unit>()

    /** Emits on every click of the try-again button. */
    val tryAgainClickEvents: Observable<Unit> = tryAgainClicks.hide()

    private val progress: View
    private val errorGroup: View

    init {
        inflate(context, R.layout.loading_and_retry_view, this)
        progress = findViewById(R.id.loading_progress)
        errorGroup = findViewById(R.id.loading_error_group)
        findViewById<View>(R.id.btn_try_again).setOnClickListener { tryAgainClicks.onNext(Unit) }
    }

    fun showLoadingState() {
        show()
        progress.show()
        errorGroup.gone()
    }

    fun showErrorState() {
        show()
        progress.gone()
        errorGroup.show()
    }

    /**
     * Acts on the whole view only; the inner parts keep whichever state was set last.
     */
    fun hide() = gone()
}
