/*
 * A single step's title and description, with callbacks for the step's start and for next that do
 * nothing by default.
 */
package it.quanolio.shopping.util.widgets

data class Step(
        val title: String,
        val description: String,
        val onNext: () -> Unit = {},
        val onStepStart: () -> Unit = {}
)
