/*
 * Small standalone helpers for dialogs, fragments, resources, views, the action bar and timing.
 * They share no state, and each works only on its receiver or arguments.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import it.quanolio.shopping.BuildConfig
import it.quanolio.shopping.domain.common.model.ButtonsDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import java.util.Date

/**
 * Only buttons whose config is DialogButtonConfig.Shown are added. Each click reports the dialog
 * type and which button was pressed, and the default action does nothing.
 */
fun AlertDialog.Builder.configButtons(
        buttonsDialogState: ButtonsDialogState<out DialogType>,
        clickAction: (dialogType: DialogType, buttonType: DialogButtonType) -> Unit = { _, _ -> }
): AlertDialog.Builder {
    (buttonsDialogState.positiveButtonConfig as? DialogButtonConfig.Shown)
            ?.let { setPositiveButton(it.text) { _, _ -> clickAction(buttonsDialogState.dialogType, DialogButtonType.Positive) } }
    (buttonsDialogState.negativeButtonConfig as? DialogButtonConfig.Shown)
            ?.let { setNegativeButton(it.text) { _, _ -> clickAction(buttonsDialogState.dialogType, DialogButtonType.Negative) } }
    return this
}

fun Fragment.getColor(@ColorRes colorRes: Int) = ContextCompat.getColor(requireContext(), colorRes)
fun Fragment.getDrawable(@DrawableRes drawableRes: Int) = ContextCompat.getDrawable(requireContext(), drawableRes)
/**
 * The 0 is passed as a format argument. Any exception, such as a missing resource, returns default
 * instead.
 */
fun Context.getStringSafe(@StringRes stringRes: Int, default: String = "") = try {
    getString(stringRes, 0)
} catch (e: Exception) {
    default
}

fun Context.getTintedDrawable(@DrawableRes drawableRes: Int, @ColorRes tintColorRes: Int) =
        ContextCompat.getDrawable(this, drawableRes)?.apply {
            // mutate keeps the tint from changing the shared state of other instances of the same
            // drawable.
            mutate()
            setTint(ContextCompat.getColor(this@getTintedDrawable, tintColorRes))
        }

fun Fragment.startFragment(@IdRes containerViewId: Int, fragment: Fragment, tag: String? = null) {
    childFragmentManager.beginTransaction().run {
        // replace removes the fragments already in that container, and commit runs the change
        // asynchronously.
        replace(containerViewId, fragment, tag)
        commit()
    }
}

/**
 * Returns a new list with the element appended, or the same list when the element is null.
 */
fun <T> List<T>.addIfNotNull(element: T?): List<T> = element?.let { plus(it) } ?: this

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun isDebug(action: () -> Unit) {
    if (BuildConfig.DEBUG) {
        action()
    }
}

fun EditText.onDone(callback: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback.invoke()
            true
        } else {
            false
        }
    }
}

fun passedAtLeast(date: Date?, mills: Long): Boolean {
    // A null date counts as passed. The check is strict, so exactly mills milliseconds elapsed
    // returns false.
    return date == null || Date().time - date.time > mills
}

fun withDelay(delayMills: Long, block: () -> Unit) {
    // The no-argument Handler binds to the calling thread's Looper, so this must be called on a
    // thread that has one.
    Handler().postDelayed({ block() }, delayMills)
}

fun <T> withNotNull(value: T?, block: (T) -> Unit) {
    if (value != null) block(value)
}

fun ActionBar.hideBackButton() {
    setDisplayHomeAsUpEnabled(false)
}

fun ActionBar.showBackButton() {
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.showCustomBackButton(customIcon: Drawable) {
    setHomeAsUpIndicator(customIcon)
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.showDefaultBackButton() {
    setHomeAsUpIndicator(0) // 0 to show default icon
    setDisplayHomeAsUpEnabled(true)
}
