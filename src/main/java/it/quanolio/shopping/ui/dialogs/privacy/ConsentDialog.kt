/*
 * Builds an alert dialog from an inflated layout whose title, HTML message and button row are
 * filled from a Config and a set of Actions. The dialog is created once at construction. After
 * that, add fills the button row, show writes the text and displays the dialog, and dismiss closes
 * it. Cancelling the dialog reports a dismissed privacy agreement event.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.util.replaceNewLineForHtmlTag
import it.quanolio.shopping.util.setHtmlText
import it.quanolio.shopping.util.events.model.Events

class ConsentDialog(val context: Context,
                    val config: Config
) :IConsentDialog {

    /**
     * Declared before the lateinit views, but initDialog assigns them all while building the
     * dialog, so they are set before any method runs.
     */
    private val dialog: AlertDialog = initDialog()
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var buttonContainer: LinearLayout
    private lateinit var dataSharingSwitch: SwitchCompat
    private lateinit var dataSharingSwitchView: View
    private lateinit var newsletterSwitch: SwitchCompat
    private lateinit var newsletterSwitchView: View
    private lateinit var acceptSwitch: SwitchCompat
    private lateinit var acceptSwitchView: View

    private fun initDialog(): AlertDialog {
        val layout = View.inflate(context, R.layout.terms_dialog_layout, null)

        titleView = layout.findViewById(R.id.dialogTitle)
        contentView = layout.findViewById(R.id.dialogTextContent)
        buttonContainer = layout.findViewById(R.id.button_container)
        dataSharingSwitch = layout.findViewById(R.id.shareDataSwitch)
        dataSharingSwitchView = layout.findViewById(R.id.shareDataSwitchContainer)
        newsletterSwitch = layout.findViewById(R.id.newsletterSwitch)
        newsletterSwitchView = layout.findViewById(R.id.newsletterSwitchContainer)
        acceptSwitch = layout.findViewById(R.id.acceptSwitch)
        acceptSwitchView = layout.findViewById(R.id.acceptSwitchContainer)

        return AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(config.cancelable)
                .setOnCancelListener { Events.dismissedPrivacyAgreement() }
                .create()
    }

    override fun add(vararg actions: Action) {
        // Clears earlier buttons, so each call replaces the button row rather than appending to
        // it.
        buttonContainer.removeAllViews()
        actions.forEach { action ->
            val btn = TextView(context, null, 0, R.style.CustomDialogButton)
            btn.text = action.title
            btn.setOnClickListener { action.handler.invoke() }
            buttonContainer.addView(btn)
        }
    }

    override fun show() {
        titleView.text = config.title
        // Title and message are rewritten on every show, and the message passes through
        // replaceNewLineForHtmlTag before setHtmlText.
        contentView.setHtmlText(config.message.replaceNewLineForHtmlTag())
        dialog.show()
    }

    override fun dismiss() {
        dialog.dismiss()
    }
}
