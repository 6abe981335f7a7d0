package it.quanolio.shopping.util

/** Makes a `when` used as a statement exhaustive: `when (x) { ... }.exhaustive`. */
val <T> T.exhaustive: T
    get() = this
