package it.quanolio.shopping.ui.home

import androidx.fragment.app.Fragment

/** The part of a details screen that shows what the screen loaded. */
abstract class DetailsContentFragment<T> : Fragment() {
    abstract fun showDetails(details: T)
}
