/*
 * Shows a fixed list of vouchers in a RecyclerView, one inflated voucher_list_item row per entry.
 * Binding turns each voucher's fields into a full VoucherView configuration. It also gives the row
 * a click callback that reports that voucher's id to the listener passed in at construction.
 */
package it.quanolio.shopping.ui.vouchers.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.util.widgets.voucher.VoucherView

class VoucherListAdapter(
    private val dataSet: List<Voucher>,
    private val clickListener: (String) -> Unit
) : RecyclerView.Adapter<VoucherListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(
            config: VoucherView.Config,
            voucherClickListener: () -> Unit
        ) {
            with(itemView) {
                findViewById<VoucherView>(R.id.voucher_item).configVoucher(config)
                // Setting the listener on every bind replaces the one from an earlier bind, so a
                // recycled row reports only the voucher it now shows.
                setOnClickListener { voucherClickListener() }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are kept.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.voucher_list_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // position comes from RecyclerView and must lie within dataSet, whose size getItemCount
        // reports.
        with(dataSet[position]) {
            viewHolder.bind(
                config = VoucherView.Config.Full(
                    icon = iconDrawable,
                    right = VoucherView.RightConfig(
                        title = type,
                        merchant = name,
                        timestamp = time,
                        location = location,
                        expires = expires
                    ),
                ),
                voucherClickListener = {
                    clickListener.invoke(id)
                }
            )
        }
    }

    override fun getItemCount() = dataSet.size
}
