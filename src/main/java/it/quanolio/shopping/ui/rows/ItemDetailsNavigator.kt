package it.quanolio.shopping.ui.rows

import android.content.Context
import com.google.gson.Gson
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.details.ItemDetailsActivity
import it.quanolio.shopping.ui.rows.details.ItemKind
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsActivity

/** Opens the details screen of a row's item; the screen loads the item by its id. */
object ItemDetailsNavigator {
    fun openPost(context: Context, post: RowItem.Post) = open(context, ItemKind.POST, post.id)

    fun openFilm(context: Context, film: RowItem.Film) = open(context, ItemKind.FILM, film.id)

    fun openCompetition(context: Context, competition: RowItem.Competition) = open(context, ItemKind.COMPETITION, competition.id)

    fun openReward(context: Context, reward: RowItem.Reward) = open(context, ItemKind.REWARD, reward.id)

    fun openActivity(context: Context, activity: RowItem.Activity) = open(context, ItemKind.ACTIVITY, activity.id)

    fun open(context: Context, kind: ItemKind, id: Int) = context.startActivity(ItemDetailsActivity.intent(context, kind, id))

    /** Opens the item's details when its kind has them (extra shops have none); a game opens its own details screen. */
    fun open(context: Context, item: RowItem) {
        when (item) {
            is RowItem.Post -> openPost(context, item)
            is RowItem.Film -> openFilm(context, item)
            is RowItem.Competition -> openCompetition(context, item)
            is RowItem.Reward -> openReward(context, item)
            is RowItem.Activity -> openActivity(context, item)
            is RowItem.Game -> context.startActivity(GameDetailsActivity.createIntent(context, Gson().toJson(item)))
            is RowItem.ExtraShops -> Unit
        }
    }
}
