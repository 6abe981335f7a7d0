/*
 * Mutable fields that mirror Step, starting as empty strings and callbacks that do nothing.
 */
package it.quanolio.shopping.util.widgets

class StepBuilder {
    var title = ""
    var description = ""
    var onNext: () -> Unit = {}
    var onStepStart: () -> Unit = {}
}
