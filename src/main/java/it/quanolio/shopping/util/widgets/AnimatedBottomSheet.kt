/*
 * Shows a non-dimming bottom sheet that walks through a list of steps, each with a title, a
 * description and an action button, plus a skip link. The next index is shared state:
 * onViewCreated shows the first step, and each button click runs the current step's onNext and
 * then crossfades in the following one. When the list runs out, the sheet dismisses itself.
 * Touches on the background are forwarded to the activity.
 */
package it.quanolio.shopping.util.widgets

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Matrix
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import animation.AnimationChain
import animation.fadeIn
import animation.fadeOut
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Completable
import it.quanolio.shopping.R

class AnimatedBottomSheet (
    private val steps: List<Step> = emptyList(),
    private val onSkip: () -> Unit = {},
    private val onDismiss: () -> Unit = {}
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.animated_bottom_sheet, container, false)

    @SuppressLint("ClickableViewAccessibility")
    private fun enableClickPassThroughBackground() {
        // Touches on the area outside the sheet are passed on to the activity, so the screen
        // behind stays usable.
        dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)?.setOnTouchListener { view, event ->
            val loc = intArrayOf(0, 0)
            view.getLocationOnScreen(loc)
            val transformMatrix = Matrix()
            // The event's coordinates are relative to this view, so only its vertical screen
            // offset is added. With the view's top at y=80, a touch at y=200 is dispatched at
            // y=280, and x is unchanged.
            transformMatrix.setTranslate(0f, loc[1].toFloat())
            event.transform(transformMatrix)
            activity?.dispatchTouchEvent(event)
            // Returning false leaves the touch unconsumed, so the view's own touch handling still
            // runs.
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // Removing dim on outer area
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }

    // Index of the next step to show. Only next() reads and advances it, and it is shared by
    // onViewCreated and every click listener.
    private var next = 0

    /**
     * Returns the step at the current index and advances it. Once all steps are used, it returns
     * null and dismisses. With two steps: index 0, then 1, then null plus dismiss. A sheet that the
     * system restores has no steps, so it dismisses at once.
     */
    private fun next(list: List<Step>) =
        if (next < list.size)
            list[next++]
        else null.also { dismiss() }

    private fun hideSkip() {
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_skip).isVisible = false
    }

    private fun showSkip() {
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_skip).isVisible = true
    }

    private fun setNextButtonText(@StringRes textRes: Int) {
        requireView().findViewById<QuanolioButton>(R.id.btn_bottomsheet_action).apply {
            setText(textRes)
        }
    }

    // One step gets an OK button and no skip link, while two or more get Next plus skip. An empty
    // list leaves the layout as inflated, and next() then dismisses at once.
    private fun setUpNextAndSkipButtons() = when {
        steps.size == 1 -> {
            setNextButtonText(R.string.ok)
            hideSkip()
        }
        steps.size > 1 -> {
            setNextButtonText(R.string.next)
            showSkip()
        }
        else -> Unit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableClickPassThroughBackground()
        setUpNextAndSkipButtons()
        // This first call takes index 0. With no steps it dismisses and returns before any
        // listener is set.
        val firstStep = next(steps) ?: return
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_redirect_title).setText(firstStep.title)
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_redirect_desc).setText(firstStep.description)
        // The first step's texts are set directly without a fade, and its onStepStart is not
        // called.
        requireView().findViewById<QuanolioButton>(R.id.btn_bottomsheet_action).setOnClickListener {
            firstStep.onNext()
            // Runs the current step's onNext before moving on. After the last step, next()
            // dismisses instead of building.
            next(steps)?.let(::buildStep)
        }
        // Skip runs the callback and closes the sheet, leaving any remaining steps unvisited.
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_skip).setOnClickListener {
            onSkip()
            dismiss()
        }
    }

    private fun buildStep(step: Step) {
        // Asks the transition framework to animate layout changes inside the sheet container, such
        // as the texts appearing or collapsing.
        TransitionManager.beginDelayedTransition(view!!.findViewById<ConstraintLayout>(R.id.persistent_sheet_redirect))
        // Execute piece of code on step start before the animation that will show title and description
        step.onStepStart()
        // Each step replaces the button's listener, so the next click runs this step's onNext.
        requireView().findViewById<QuanolioButton>(R.id.btn_bottomsheet_action).run {
            setOnClickListener {
                step.onNext()
                next(steps)?.let(::buildStep)
            }
        }
        // A blank title or description fades out and ends GONE instead of fading back in.
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_redirect_title)
            .crossFade(step.title.isNotBlank()) { it.setText(step.title) }
        requireView().findViewById<TextView>(R.id.tv_bottomsheet_redirect_desc)
            .crossFade(step.description.isNotBlank()) { it.setText(step.description) }
    }

    // Fades the view out over 300 ms and applies action while it is hidden. It then either fades
    // the view back in and sets VISIBLE, or finishes at once and sets GONE. The subscription is
    // not kept, so the chain cannot be cancelled from here.
    private fun <T : View> T.crossFade(showAfterFadeOut: Boolean = true, action: (T) -> Unit) {
        val duration = 300L
        AnimationChain.sequence(
            fadeOut(duration),
            Completable.fromCallable { action.invoke(this) },
            (if (showAfterFadeOut) fadeIn(duration) else Completable.complete())
                .doOnComplete { visibility = if (showAfterFadeOut) View.VISIBLE else View.GONE }
        ).subscribe()
    }
}

/**
 * The block must assign steps, for example through singleStepFlow or step { } + step { }, because
 * reading the unset lateinit property throws.
 */
fun Fragment.createAnimatedBottomSheet(block: AnimationDialogBuilder.() -> Unit) {
    val builder = AnimationDialogBuilder()
    builder.block()
    val sheet = AnimatedBottomSheet(builder.steps, builder.onSkip, builder.onDismiss)
    sheet.show(requireActivity().supportFragmentManager, sheet.tag)
}
