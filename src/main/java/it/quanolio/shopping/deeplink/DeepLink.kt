/*
 * Turns a link into a destination and opens the screen it leads to. DeepLink.parse reads the host
 * as the destination and the first path segment as its id. DeeplinksManager keeps one parsed link
 * in a global field. DeeplinkNewScreensNavigator starts each destination's screen from a host
 * activity and runs every step on the UI thread. The host closes with RESULT_OK through
 * closeViewWithResult, which waits while a shop details dialog it opened is showing.
 */
package it.quanolio.shopping.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.parkinginfo.ParkingInfoActivity
import it.quanolio.shopping.ui.rows.ItemDetailsNavigator
import it.quanolio.shopping.ui.rows.types.games.details.GameDetailsActivity
import it.quanolio.shopping.ui.rows.types.games.over.GameOverActivity
import it.quanolio.shopping.ui.rows.types.games.over.GameOverState
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import it.quanolio.shopping.ui.signup.auth.AuthScreenType
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity
import it.quanolio.shopping.util.events.AnalyticsEvent

/** Where a link leads. */
interface DeeplinkDestination

/** A destination that is a screen of its own, opened once its data is fetched. */
sealed interface NewScreenDestination : DeeplinkDestination
/**
 * Destinations that need an id are data classes, compared by their id; the rest are objects, so
 * each exists once.
 */
data class ActivityDetails(val id: Int) : NewScreenDestination
data class CompetitionDetails(val id: Int) : NewScreenDestination
data class RewardDetails(val id: Int) : NewScreenDestination
data class PostDetails(val id: Int) : NewScreenDestination
data class ShopDetails(val id: Int) : NewScreenDestination
data class GameAttempt(val id: Int) : NewScreenDestination
data class GameDetails(val id: Int) : NewScreenDestination
object Wallet : NewScreenDestination
object VisitUs : NewScreenDestination
object Parking : NewScreenDestination

/**
 * One link: its destination, the mall it belongs to (if it names one) and its text. Links read
 * `quanolio://<destination>[/<id>][?mall=<mall id>]`, e.g. `quanolio://post/1`.
 */
data class DeepLink(val destination: DeeplinkDestination, val mallId: Int? = null, val raw: String = "") {
    companion object {
        /** The link's DeepLink, or null when it names no known destination. */
        fun parse(uri: Uri): DeepLink? {
            // Only the first path segment is read, and only as an integer: post/1/x gives 1, while
            // post/abc or a bare post gives null.
            val id = uri.pathSegments.firstOrNull()?.toIntOrNull()
            // Hosts must match exactly, including case. A host that takes an id gives null without
            // one; wallet, visit_us and parking ignore any id. Any null ends parse with null
            // through the elvis return.
            val destination = when (uri.host) {
                "activity" -> id?.let(::ActivityDetails)
                "competition" -> id?.let(::CompetitionDetails)
                "reward" -> id?.let(::RewardDetails)
                "post" -> id?.let(::PostDetails)
                "shop" -> id?.let(::ShopDetails)
                "game_attempt" -> id?.let(::GameAttempt)
                "game" -> id?.let(::GameDetails)
                "wallet" -> Wallet
                "visit_us" -> VisitUs
                "parking" -> Parking
                else -> null
            } ?: return null
            // A missing or non-integer mall gives null; for example, ?mall=7 gives 7 and ?mall=x
            // gives null. raw keeps the whole link text.
            return DeepLink(destination, uri.getQueryParameter("mall")?.toIntOrNull(), uri.toString())
        }
    }
}

/** Something that hands a link's destination to the app. */
interface DeeplinkDestinationProducer

/** Holds the destination of a link that no screen of its own opens, for the screen it concerns. */
object DeeplinksManager {
    /**
     * Only setDestination writes it. Each call replaces the previous link, and nothing in this
     * object clears it.
     */
    var destination: DeepLink? = null
        private set

    fun setDestination(producer: DeeplinkDestinationProducer, deepLink: DeepLink) {
        destination = deepLink
    }
}

/** Opens the screens that links lead to. */
interface IDeeplinkNewScreensNavigator {
    fun closeViewWithResult()
    fun openWalletScreen()
    fun openVisitUs(cards: List<CardConfig>)
    fun openDetailsOrShopPosts(shop: Shop)
    fun openPostDetailScreen(post: RowItem.Post)
    fun openRewardDetailScreen(reward: RowItem.Reward)
    fun openCompetitionDetailScreen(competition: RowItem.Competition)
    fun openActivityDetailScreen(activity: RowItem.Activity)
    fun openGameDetailScreen(game: RowItem.Game)
    fun openGameAttemptScreen(state: GameOverState)
    fun openParkingScreen()
    fun goToSignInScreen()
}

/** Opens each screen from the link's screen; a shop's details dialog keeps it open until closed. */
class DeeplinkNewScreensNavigator(private val activity: Activity) : IDeeplinkNewScreensNavigator {
    /**
     * True while a shop details dialog opened here is showing. It is touched only inside
     * runOnUiThread, so only on the UI thread.
     */
    private var shopDialogOpen = false

    /**
     * runOnUiThread runs the block at once on the UI thread and posts it from any other thread.
     */
    private fun open(intent: Intent) = activity.runOnUiThread { activity.startActivity(intent) }

    /**
     * Does nothing while the dialog is open. The dialog's dismiss listener calls this again, so a
     * close request during the dialog is dropped and the host finishes when the dialog goes.
     */
    override fun closeViewWithResult() = activity.runOnUiThread {
        if (!shopDialogOpen) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun openWalletScreen() = open(Intent(activity, VoucherListActivity::class.java))
    override fun openVisitUs(cards: List<CardConfig>) = open(ExpandableListActivity.newIntent(activity, cards))
    override fun openDetailsOrShopPosts(shop: Shop) = activity.runOnUiThread {
        // Set before the dialog shows, so a closeViewWithResult that runs before dismissal is
        // skipped. The shop is also passed as the only entry of the list.
        shopDialogOpen = true
        ShopDetailsNavigator(activity).openDetailsOrShopPosts(shop, listOf(shop)).setOnDismissListener {
            // Cleared first, so the closeViewWithResult call below finishes the host.
            shopDialogOpen = false
            closeViewWithResult()
        }
    }
    override fun openPostDetailScreen(post: RowItem.Post) = activity.runOnUiThread { ItemDetailsNavigator.openPost(activity, post) }
    override fun openRewardDetailScreen(reward: RowItem.Reward) = activity.runOnUiThread { ItemDetailsNavigator.openReward(activity, reward) }
    override fun openCompetitionDetailScreen(competition: RowItem.Competition) =
        activity.runOnUiThread { ItemDetailsNavigator.openCompetition(activity, competition) }
    /**
     * The parameter named activity shadows the property: this.activity is the host screen, and
     * activity is the RowItem to show.
     */
    override fun openActivityDetailScreen(activity: RowItem.Activity) =
        this.activity.runOnUiThread { ItemDetailsNavigator.openActivity(this.activity, activity) }
    /**
     * The game reaches its screen as JSON text written by Gson.
     */
    override fun openGameDetailScreen(game: RowItem.Game) = open(GameDetailsActivity.createIntent(activity, Gson().toJson(game)))
    override fun openGameAttemptScreen(state: GameOverState) = open(GameOverActivity.newIntent(activity, state))
    override fun openParkingScreen() = open(Intent(activity, ParkingInfoActivity::class.java))
    override fun goToSignInScreen() = open(AuthActivity.createIntent(activity, AuthScreenType.InContext(AnalyticsEvent.ScreenEnum.DEEP_LINK)))
}
