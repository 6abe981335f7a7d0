/*
 * Loads the details of one row item for its details screen. The arguments name an ItemKind and an
 * id, and the kind picks the ConsumerApi call. The returned RowItem is reduced to the title,
 * description, image and price that the screen shows. The presenter only creates this interactor
 * and the stock routing.
 */
package it.quanolio.shopping.ui.rows.details

import android.os.Bundle
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The kinds of row items that have a details screen, each loaded by id from its API call. */
enum class ItemKind(val load: ConsumerApi.(Int) -> Single<out RowItem>) {
    /**
     * Each entry holds a ConsumerApi extension reference, which getDetails calls as kind.load(api,
     * id).
     */
    POST(ConsumerApi::getPost),
    FILM(ConsumerApi::getFilm),
    COMPETITION(ConsumerApi::getCompetition),
    REWARD(ConsumerApi::getReward),
    ACTIVITY(ConsumerApi::getActivity),
}

/** An item's own fields as its details screen shows them; price is a post's price or a cost. */
data class ItemDetails(val title: String, val description: String, val imageUrl: String?, val price: String?)

/**
 * For a cost of 3 this gives "3 " followed by the word Plural.points picks for a count of 3.
 */
private fun points(cost: Int) = "$cost ${Plural.points(PluralType.Counted(cost))}"

/**
 * A post's price is pricingPrimary, or pricingSecondary when the primary one is blank. Games and
 * extra shops throw, and inside the map in getDetails that becomes an error of the Single.
 */
private fun RowItem.toDetails() = when (this) {
    is RowItem.Post -> ItemDetails(name, description, thumbnail.urls?.mobile, pricingPrimary.ifBlank { pricingSecondary })
    is RowItem.Film -> ItemDetails(title, description, thumbnail?.urls?.mobile, null)
    is RowItem.Competition -> ItemDetails(name, description, thumbnail.urls?.mobile, points(cost))
    is RowItem.Reward -> ItemDetails(title, description, thumbnail.urls?.mobile, points(cost))
    is RowItem.Activity -> ItemDetails(title, description, thumbnail.urls?.mobile, null)
    is RowItem.Game, is RowItem.ExtraShops -> error("No details screen for $this")
}

interface ItemDetailsContract {
    interface View : ViperDetailsView<ItemDetails>

    class Interactor : BaseInteractor(), IViperDetailsInteractor<ItemDetails>, KoinComponent {
        private val api: ConsumerApi by inject()

        override fun getDetails(args: Bundle): Single<ItemDetails> {
            // KIND holds an enum name as ItemDetailsActivity.intent puts it; a missing extra fails
            // the !! and an unknown name fails valueOf.
            val kind = ItemKind.valueOf(args.getString(ItemDetailsActivity.KIND)!!)
            return kind.load(api, args.getInt(ItemDetailsActivity.ID)).map { it.toDetails() }
        }
    }
}

class ItemDetailsPresenter :
    ViperDetailsPresenter<ItemDetailsContract.View, ItemDetails, ItemDetailsContract.Interactor, ViperDetailsRouting>() {
    override fun createInteractor() = ItemDetailsContract.Interactor()

    override fun createRouting() = ViperDetailsRouting()
}
