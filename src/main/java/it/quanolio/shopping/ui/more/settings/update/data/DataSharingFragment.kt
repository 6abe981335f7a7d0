/*
 * Hosts the data-sharing switch. Its checked state is the view's shareData, read and written on
 * the switch each time. Every check change, whether from the user or from setting shareData, is
 * pushed to shareDataChanges for the presenter.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.update.UpdateViperFragment

class DataSharingFragment : UpdateViperFragment<DataSharingView>(), DataSharingView {

    override val toolbarTitle: String get() = getString(R.string.data_sharing)
    override val shareDataChanges: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Looked up on each use through requireView, so it must not be read before the view exists or
     * after it is destroyed.
     */
    private val switch get() = requireView().findViewById<SwitchCompat>(R.id.share_data_switch)
    override var shareData: Boolean
        get() = switch.isChecked
        set(value) { switch.isChecked = value }

    override fun createPresenter(): MvpPresenter<DataSharingView> = DataSharingPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_data_sharing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        switch.setOnCheckedChangeListener { _, checked -> shareDataChanges.onNext(checked) }
    }
}
