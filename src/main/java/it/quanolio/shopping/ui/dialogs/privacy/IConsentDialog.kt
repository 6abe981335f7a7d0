package it.quanolio.shopping.ui.dialogs.privacy

/** The privacy terms dialog: a title, an HTML message and action buttons. */
interface IConsentDialog {
    fun add(vararg actions: Action)
    fun show()
    fun dismiss()
}
