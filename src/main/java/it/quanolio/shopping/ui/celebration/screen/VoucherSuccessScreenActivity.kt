/*
 * Shows the success screen after a voucher is redeemed by filling in the hooks of
 * BaseSuccessScreenActivity: a square Lottie animation tinted with the theme's state color, an
 * empty upper button, and title and description strings. Callers start it through newIntent, which
 * stores the voucher name as an extra that description() later reads back and formats into its
 * message.
 */
package it.quanolio.shopping.ui.celebration.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.celebration.BaseSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.LottieTintMode
import it.quanolio.shopping.ui.composables.common.TintedLottieAnimation
import it.quanolio.shopping.ui.composables.theme.mallColors

class VoucherSuccessScreenActivity : BaseSuccessScreenActivity() {

    @Composable
    override fun AnimatedView() {
        TintedLottieAnimation(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            animRawRes = R.raw.voucher_redeemed,
            tintMode = LottieTintMode.Layers(
                layers = listOf(
                    LottieTintMode.LayersColorTint(
                        tintColor = mallColors.state,
                        listOf("state color"),
                    ),
                ),
            )
        )
    }

    @Composable
    override fun UpperButton() {}

    override fun title(): String = getString(R.string.voucher_used)

    /**
     * The name comes from the extra set by newIntent; if the activity is started without it,
     * getStringExtra returns null.
     */
    override fun description(): String = getString(R.string.voucher_claimed_message)
        .format(intent.getStringExtra(VOUCHER_NAME))

    companion object {
        const val VOUCHER_NAME = "voucher_name"

        fun newIntent(context: Context, name: String): Intent = Intent(
            context,
            VoucherSuccessScreenActivity::class.java,
        ).apply { putExtra(VOUCHER_NAME, name) }
    }
}
