/*
 * Gathers the steps and the skip and dismiss callbacks for createAnimatedBottomSheet. step builds
 * one Step, and + on two steps yields a two-step list.
 */
package it.quanolio.shopping.util.widgets

class AnimationDialogBuilder internal constructor(

) {

    var onSkip: () -> Unit = {}

    var onDismiss: () -> Unit = {}

    lateinit var steps: List<Step>

    inline fun step(block: StepBuilder.() -> Unit) =
        StepBuilder().run {
            block()
            Step(title, description, onNext, onStepStart)
        }

    operator fun Step.plus(step: Step) = listOf(this, step)

    fun singleStepFlow(step: Step) {
        steps = listOf(step)
    }
}
