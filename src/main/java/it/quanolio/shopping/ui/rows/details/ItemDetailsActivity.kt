/*
 * Shows one row item's details through the details screen base and, for rewards, lets the user
 * redeem it. The presenter loads ItemDetails from the kind and id in the intent, showDetails keeps
 * the latest ones, and the content fragment fills its views from them. A redeem calls the API,
 * stores the returned guest, opens the confirmation screen with the code and closes this one.
 */
package it.quanolio.shopping.ui.rows.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import it.quanolio.shopping.R
import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationActivity
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationConfig
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

/** The details of a post, film, competition, reward or activity (see ItemDetailsNavigator). */
class ItemDetailsActivity : ViperDetailsActivity<ItemDetailsContract.View, ItemDetails>(), ItemDetailsContract.View {

    override fun createPresenter() = ItemDetailsPresenter()

    private val api: ConsumerApi by inject()
    private val guestRepository: IGuestRepository by inject()
    /**
     * Null until the first showDetails; a redeem before then gives the confirmation an empty title
     * and no image.
     */
    private var details: ItemDetails? = null

    /** A reward is redeemed here: its code then shows on the confirmation screen. */
    override fun getMiddleButtonText(): String? =
        if (intent.getStringExtra(KIND) == ItemKind.REWARD.name) getString(R.string.redeem) else null

    override fun showDetails(details: ItemDetails) {
        // Kept for onMiddleButtonClicked, which builds the confirmation from the shown title and
        // image.
        this.details = details
        super.showDetails(details)
    }

    override fun onMiddleButtonClicked() {
        // getIntExtra falls back to 0 when the extra is absent; intent() always puts it.
        val id = intent.getIntExtra(ID, 0)
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the guest is stored, the toast is shown and startActivity is called.
        api.redeemReward(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeSafe({ redemption ->
            guestRepository.setLocalGuest(redemption.guest)
            val config = RedemptionConfirmationConfig(id, details?.title.orEmpty(), details?.imageUrl, 1.5f, redemption.code, null, 1f,
                redemption.timer, false, null, redemption.message)
            startActivity(RedemptionConfirmationActivity.newIntent(this, config))
            // Finishing takes this screen off the back stack, so going back from the confirmation
            // skips it.
            finish()
        }) { Toast.makeText(this, it.getNetworkError().message, Toast.LENGTH_LONG).show() }
    }

    override fun createContentFragment(): DetailsContentFragment<ItemDetails> = ItemDetailsContentFragment()

    companion object {
        const val KIND = "kind"
        const val ID = "id"

        // The kind travels as its name, which ItemKind.valueOf in the interactor turns back into
        // the enum.
        fun intent(context: Context, kind: ItemKind, id: Int) =
            Intent(context, ItemDetailsActivity::class.java).putExtra(KIND, kind.name).putExtra(ID, id)
    }
}

class ItemDetailsContentFragment : DetailsContentFragment<ItemDetails>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_item_details, container, false)

    /**
     * requireView throws when there is no view, so this works only between onCreateView and the
     * view's destruction.
     */
    override fun showDetails(details: ItemDetails) = with(requireView()) {
        findViewById<ErrorHandlingImageView>(R.id.image).loadImage(details.imageUrl)
        findViewById<TextView>(R.id.title).text = details.title
        findViewById<TextView>(R.id.price).setTextAndShowIfNotBlank(details.price)
        findViewById<TextView>(R.id.description).text = details.description
    }
}
