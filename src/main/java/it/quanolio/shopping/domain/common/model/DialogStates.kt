/*
 * Models the states that dialog delegates render. Each dialog kind is a sealed interface whose
 * Shown carries a DialogType, button configs and optional texts. The shared Dismissed object
 * stands for none shown, for every kind. The DialogType comes back with a button click, so a
 * handler can tell which dialog was answered. tryAgain and toSignInDialogState build two
 * ready-made alerts with localised texts.
 */
package it.quanolio.shopping.domain.common.model

import it.quanolio.shopping.R
import it.quanolio.shopping.util.L10n

/** Names a dialog, so that a button click can be told apart from another dialog's. */
interface DialogType

/**
 * The type tryAgain uses when the caller gives none of its own.
 */
enum class DefaultDialogType : DialogType { TRY_AGAIN }

/**
 * Positive is the first button, Negative the optional second one.
 */
enum class DialogButtonType { Positive, Negative }

sealed class DialogButtonConfig {
    /**
     * Shown carries the button's label; Hidden means no such button.
     */
    data class Shown(val text: String) : DialogButtonConfig()
    object Hidden : DialogButtonConfig()
}

/**
 * Shared by alert and number-input states, so both expose the same type and button fields.
 */
interface ButtonsDialogState<T : DialogType> {
    val dialogType: T
    val positiveButtonConfig: DialogButtonConfig
    val negativeButtonConfig: DialogButtonConfig
}

sealed interface AlertDialogState {
    /**
     * A plain class, not a data class: equality is by identity, so two Shown built from the same
     * values compare unequal.
     */
    class Shown(
        dialog: DialogType,
        positiveButton: DialogButtonConfig,
        negativeButton: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null,
    ) : AlertDialogState, ButtonsDialogState<DialogType> {
        override val dialogType: DialogType = dialog
        override val positiveButtonConfig: DialogButtonConfig = positiveButton
        override val negativeButtonConfig: DialogButtonConfig = negativeButton

        /**
         * tryAgain puts "try again" on the positive button and "close" on the negative, with the
         * generic error title. message may be null. Passing a screen's own DialogType lets that
         * screen tell its retries apart from others.
         */
        companion object {
            /** An error with "try again" and "close". */
            fun tryAgain(message: String?, dialog: DialogType = DefaultDialogType.TRY_AGAIN) = Shown(
                dialog,
                DialogButtonConfig.Shown(L10n(R.string.try_again)),
                DialogButtonConfig.Shown(L10n(R.string.close)),
                L10n(R.string.error_occurred),
                message,
            )
        }
    }
}

sealed interface NumberInputDialogState {
    /**
     * A data class, so unlike AlertDialogState.Shown, two states with equal fields are equal. T
     * keeps the concrete dialog type for the handler.
     */
    data class Shown<T : DialogType>(
        override val dialogType: T,
        override val positiveButtonConfig: DialogButtonConfig,
        override val negativeButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null,
        val inputFieldValue: String? = null,
    ) : NumberInputDialogState, ButtonsDialogState<T>
}

sealed interface ProgressDialogState {
    /**
     * A progress dialog carries no content, so Shown is a single object.
     */
    object Shown : ProgressDialogState
}

/** No dialog of the kind is shown. */
object Dismissed : AlertDialogState, NumberInputDialogState, ProgressDialogState

/** Asks a signed-out user to sign in before going on. */
fun DialogType.toSignInDialogState(): AlertDialogState = AlertDialogState.Shown(
    this,
    DialogButtonConfig.Shown(L10n(R.string.sign_in)),
    DialogButtonConfig.Shown(L10n(R.string.cancel)),
    L10n(R.string.sign_in_required_title),
    L10n(R.string.sign_in_required_message),
)
