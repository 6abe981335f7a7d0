/*
 * Collects the current and new password on the password update screen. Every edit in either field
 * sends one signal on passwordChanges, and the presenter created here reads the typed text through
 * currentPassword and newPassword when it needs it. The presenter can set an error message on the
 * new password field through showNewPasswordError, or clear it by passing null.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.core.widget.doAfterTextChanged
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.update.UpdateViperFragment

class PasswordUpdateFragment : UpdateViperFragment<PasswordUpdateView>(), PasswordUpdateView {

    override val toolbarTitle: String get() = getString(R.string.change_password)
    override val passwordChanges: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Read from the view on every access, so it always returns what is typed now. requireView
     * throws if this is read before onCreateView or after the view is destroyed.
     */
    override val currentPassword get() = field(R.id.current_password).text.toString()
    override val newPassword get() = field(R.id.new_password).text.toString()

    override fun createPresenter(): MvpPresenter<PasswordUpdateView> = PasswordUpdatePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_password_update, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The event carries Unit, not the text, so a subscriber must read the getters. A
        // PublishSubject keeps nothing, so a subscriber added later misses earlier edits.
        listOf(R.id.current_password, R.id.new_password).forEach { field(it).doAfterTextChanged { passwordChanges.onNext(Unit) } }
    }

    override fun showNewPasswordError(message: Int?) {
        // A null id clears the error. Any other value is resolved as a string resource.
        field(R.id.new_password).error = message?.let(::getString)
    }

    private fun field(@IdRes id: Int) = requireView().findViewById<EditText>(id)
}
