/*
 * A linear layout that inflates the voucher layout once, at construction, and fills its views from
 * a Config. configVoucher matches on the sealed Config. Full sets the icon, title and merchant
 * directly and passes the optional time, location and expiry to setTextAndShowIfNotBlank.
 */
package it.quanolio.shopping.util.widgets.voucher

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import it.quanolio.shopping.R
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

/** A voucher as a ticket: its icon on the left, what and where on the right. */
class VoucherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    data class RightConfig(
        val title: String,
        val merchant: String,
        val timestamp: String?,
        val location: String?,
        val expires: String?,
    )

    /**
     * Full is the only subclass, so the when expression in configVoucher is exhaustive without an
     * else. Adding a subclass makes that when need a new branch before it compiles.
     */
    sealed class Config {
        data class Full(@DrawableRes val icon: Int, val right: RightConfig) : Config()
    }

    init {
        inflate(context, R.layout.voucher_view, this)
    }

    fun configVoucher(config: Config) = when (config) {
        is Config.Full -> {
            findViewById<ImageView>(R.id.voucher_icon).setImageResource(config.icon)
            findViewById<TextView>(R.id.voucher_title).text = config.right.title
            findViewById<TextView>(R.id.voucher_merchant).text = config.right.merchant
            findViewById<TextView>(R.id.voucher_time).setTextAndShowIfNotBlank(config.right.timestamp)
            findViewById<TextView>(R.id.voucher_location).setTextAndShowIfNotBlank(config.right.location)
            findViewById<TextView>(R.id.voucher_expires).setTextAndShowIfNotBlank(config.right.expires)
        }
    }
}
