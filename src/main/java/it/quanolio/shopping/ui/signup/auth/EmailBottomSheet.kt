/*
 * A bottom sheet with two stacked buttons, one for email sign-in and one for email sign-up. Each
 * button closes the sheet and then runs the callback the caller passed for that choice.
 */
package it.quanolio.shopping.ui.signup.auth

import android.content.Context
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import it.quanolio.shopping.R

/** Email sign-in or sign-up; either choice closes the sheet. */
class EmailBottomSheet(
    context: Context,
    onEmailSignInClicked: () -> Unit,
    onEmailSignUpClicked: () -> Unit,
) : BottomSheetDialog(context) {

    init {
        // 24 dp converted to pixels; for example, a density of 2.0 gives 48 px on each side.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(button(R.string.sign_in_with_email, onEmailSignInClicked))
            addView(button(R.string.sign_up_with_email, onEmailSignUpClicked))
        })
    }

    /**
     * The sheet is dismissed before onClick runs, so whatever the callback opens is not shown
     * under a still-open sheet.
     */
    private fun button(@StringRes text: Int, onClick: () -> Unit) = MaterialButton(context).apply {
        setText(text)
        setOnClickListener {
            dismiss()
            onClick()
        }
    }
}
