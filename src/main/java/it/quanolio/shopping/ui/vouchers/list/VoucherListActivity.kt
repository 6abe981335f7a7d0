/*
 * Lists the guest's vouchers in a RecyclerView built in code and follows the guest repository, so
 * each guest update replaces the list. A tap on a voucher starts VoucherDetailsActivity with its
 * id under VOUCHER_ID, the key VoucherDetailsInteractor reads.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.vouchers.details.VOUCHER_ID
import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity
import it.quanolio.shopping.ui.vouchers.list.adapter.VoucherListAdapter
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/** The wallet: the guest's vouchers, kept up to date; a voucher opens its details. */
class VoucherListActivity : AppCompatActivity() {

    private val guestRepository: IGuestRepository by inject()
    /**
     * Held so onDestroy can stop the updates once the activity goes away.
     */
    private var guestUpdates: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.wallet)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context) }
        setContentView(list)
        guestUpdates = guestRepository.observeGuest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ guest ->
                val vouchers = guest.vouchers.orEmpty()
                // A new adapter is set on every emission. A guest with null vouchers gives an
                // empty list.
                list.adapter = VoucherListAdapter(vouchers) { id ->
                    startActivity(Intent(this, VoucherDetailsActivity::class.java).putExtra(VOUCHER_ID, id))
                }
            })
    }

    override fun onDestroy() {
        guestUpdates?.dispose()
        super.onDestroy()
    }
}
