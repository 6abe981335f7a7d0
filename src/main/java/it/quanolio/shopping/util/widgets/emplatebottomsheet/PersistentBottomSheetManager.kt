/*
 * Fills a persistent bottom sheet's title and description from string resources, wires its buttons
 * to collapse the sheet, registers a callback that reports collapse to an OnCollapseListener, and
 * then sets the sheet to expanded inside withDelay. The confirm variant has one OK button; the
 * redirect variant also switches the bottom navigation tab or calls OnSkipListener. Every path
 * that closes the sheet goes through STATE_COLLAPSED, so the listener is reached only through the
 * state callback. BottomSheetBehavior.from throws if the view's layout params carry no
 * BottomSheetBehavior.
 */
package it.quanolio.shopping.util.widgets.emplatebottomsheet

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener
import it.quanolio.shopping.util.widgets.withDelay

class PersistentBottomSheetManager {

    private fun setupTitleAndDesc(
        bottomSheetView: View,
        titleViewId: Int,
        descViewId: Int,
        titleStringRes: Int,
        descStringRes: Int,
    ) {
        val context = bottomSheetView.context
        // Both ids must exist in bottomSheetView; a missing one yields null, and the text
        // assignment then throws.
        val titleView = bottomSheetView.findViewById<TextView>(titleViewId)
        val descView = bottomSheetView.findViewById<TextView>(descViewId)

        titleView.text = context.getString(titleStringRes)
        descView.text = context.getString(descStringRes)
    }

    fun showConfirmPersistentBottomSheet(
        bottomSheetView: View,
        bottomSheetData: ConfirmableBottomSheetData,
        collapseListener: OnCollapseListener
    ) {
        val bsBehavior = BottomSheetBehavior.from(bottomSheetView)

        setupTitleAndDesc(
            bottomSheetView,
            R.id.tv_bottomsheet_confirm_title,
            R.id.tv_bottomsheet_confirm_desc,
            bottomSheetData.titleRes,
            bottomSheetData.textRes
        )

        val okButton = bottomSheetView.findViewById<QuanolioButton>(R.id.btn_bottomsheet_okay)
        okButton.text = bottomSheetView.context.getString(R.string.ok)
        okButton.setOnClickListener {
            bsBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Registered before the delayed expand so that the collapse from the OK button is
        // reported.
        handleCollapsedState(bsBehavior, collapseListener)

        withDelay(750L) {
            bsBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun showRedirectPersistentBottomSheet(
        bottomSheetView: View,
        bottomNavBar: BottomNavigationView?,
        bottomSheetData: RedirectingBottomSheetData,
        collapseListener: OnCollapseListener,
        skipListener: OnSkipListener
    ) {
        val bsBehavior = BottomSheetBehavior.from(bottomSheetView)

        setupTitleAndDesc(
            bottomSheetView,
            R.id.tv_bottomsheet_redirect_title,
            R.id.tv_bottomsheet_redirect_desc,
            bottomSheetData.titleRes,
            bottomSheetData.textRes
        )

        val targetTabButton = bottomSheetView.findViewById<QuanolioButton>(R.id.btn_bottomsheet_action)
        val skipTab = bottomSheetView.findViewById<TextView>(R.id.tv_bottomsheet_skip)
        targetTabButton.text = bottomSheetView.context.getString(bottomSheetData.buttonRes)
        targetTabButton.setOnClickListener {
            // With no nav bar the tab stays as it is, but the sheet still collapses.
            bottomNavBar?.selectedItemId = bottomSheetData.targetTab
            bsBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        skipTab.setOnClickListener {
            // onSkip runs before the collapse is requested, so it comes before onCollapse.
            skipListener.onSkip()
            bsBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        handleCollapsedState(bsBehavior, collapseListener)
        withDelay(750L) {
            bsBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Each call adds another callback and none is removed, so showing the same sheet again makes
     * one collapse notify the listener once per registration.
     */
    private fun handleCollapsedState(bsBehavior: BottomSheetBehavior<View>, listener:OnCollapseListener) {
        // Notifies the listener once the sheet has been collapsed
        bsBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Other states, including hidden, are not reported.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    listener.onCollapse()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }
}
