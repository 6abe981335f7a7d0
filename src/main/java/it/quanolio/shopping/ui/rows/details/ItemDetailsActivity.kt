package it.quanolio.shopping.ui.rows.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

/** The details of a post, film, competition, reward or activity (see ItemDetailsNavigator). */
class ItemDetailsActivity : ViperDetailsActivity<ItemDetailsContract.View, ItemDetails>(), ItemDetailsContract.View {

    override fun createPresenter() = ItemDetailsPresenter()

    override fun getMiddleButtonText(): String? = null

    override fun createContentFragment(): DetailsContentFragment<ItemDetails> = ItemDetailsContentFragment()

    companion object {
        const val KIND = "kind"
        const val ID = "id"

        fun intent(context: Context, kind: ItemKind, id: Int) =
            Intent(context, ItemDetailsActivity::class.java).putExtra(KIND, kind.name).putExtra(ID, id)
    }
}

class ItemDetailsContentFragment : DetailsContentFragment<ItemDetails>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_item_details, container, false)

    override fun showDetails(details: ItemDetails) = with(requireView()) {
        findViewById<ErrorHandlingImageView>(R.id.image).loadImage(details.imageUrl)
        findViewById<TextView>(R.id.title).text = details.title
        findViewById<TextView>(R.id.price).setTextAndShowIfNotBlank(details.price)
        findViewById<TextView>(R.id.description).text = details.description
    }
}
