/*
 * Tests deep-link handling in two ways. One launches the transient link screen with a view intent
 * and follows the activity it starts. The other drives DeeplinkTransientViewModel directly with a
 * recording navigator, on the trampoline scheduler so the work runs on the calling thread. Dialogs
 * are read from the view model's state after the main looper is idled.
 */
package it.quanolio.shopping.deeplink

import android.content.Intent
import android.net.Uri
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.deeplink.view.DeeplinkTransientActivity
import it.quanolio.shopping.deeplink.view.DeeplinkTransientDialogs
import it.quanolio.shopping.deeplink.view.DeeplinkTransientUiEvent.DeepLinkLoaded
import it.quanolio.shopping.deeplink.view.DeeplinkTransientUiEvent.DialogButtonClicked
import it.quanolio.shopping.deeplink.view.DeeplinkTransientViewModel
import it.quanolio.shopping.domain.activity.GetActivityByIdUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.competition.GetCompetitionByIdUseCase
import it.quanolio.shopping.domain.game.GetGameAttemptByIdMapToStateUseCase
import it.quanolio.shopping.domain.mall_switch.SwitchMallUseCase
import it.quanolio.shopping.domain.post.GetPostByIdUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.reward.GetRewardByIdUseCase
import it.quanolio.shopping.domain.shop.GetShopByIdUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.rows.details.ItemDetailsActivity
import it.quanolio.shopping.ui.rows.types.games.over.GameOverState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A link opens its screen through the transient screen, and the rules that lead there. */
class DeepLinkTest : ServerTest() {

    @Test
    fun aLinkToAPostOpensItsDetailsAndTheLinkScreenCloses() {
        // A local anonymous guest is set up before the link screen starts. The post with id 1 is
        // expected to show "Summer sale" from the server's data.
        koin<IGuestRepository>().run { setLocalGuest(createAnonymousGuest().blockingGet()) }
        val link = AppRun.launch(DeeplinkTransientActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quanolio://post/1"))).get()
        val details = AppRun.next(link)!!
        assertTrue(details is ItemDetailsActivity)
        // settle waits for the text to appear; the assert after it reports a failure if the
        // timeout passed first.
        AppRun.settle { "Summer sale" in AppRun.texts(details.window.decorView) }
        assertTrue(AppRun.texts(details.window.decorView).contains("Summer sale"))
        // The link screen finishes itself once it has opened the details.
        assertTrue(link.isFinishing)
    }

    /** Records what the view model opens. */
    private class Opened : IDeeplinkNewScreensNavigator {
        /**
         * Each navigator call appends one label in call order, so tests compare whole sequences
         * such as post 1 then closed.
         */
        val screens = mutableListOf<String>()
        override fun closeViewWithResult() { screens += "closed" }
        override fun openWalletScreen() { screens += "wallet" }
        override fun openVisitUs(cards: List<CardConfig>) { screens += "visit us" }
        override fun openDetailsOrShopPosts(shop: Shop) { screens += "shop ${shop.id}" }
        override fun openPostDetailScreen(post: RowItem.Post) { screens += "post ${post.id}" }
        override fun openRewardDetailScreen(reward: RowItem.Reward) { screens += "reward" }
        override fun openCompetitionDetailScreen(competition: RowItem.Competition) { screens += "competition" }
        override fun openActivityDetailScreen(activity: RowItem.Activity) { screens += "activity" }
        override fun openGameDetailScreen(game: RowItem.Game) { screens += "game" }
        override fun openGameAttemptScreen(state: GameOverState) { screens += "game attempt" }
        override fun openParkingScreen() { screens += "parking" }
        override fun goToSignInScreen() { screens += "sign in" }
    }

    /**
     * Builds the view model with the trampoline scheduler and the recording navigator. Only the
     * post use case can be swapped; the other arguments come from Koin or are built over Koin
     * values.
     */
    private fun viewModel(opened: Opened, getPost: IGetPostByIdUseCase = GetPostByIdUseCase(koin())) = DeeplinkTransientViewModel(
        Schedulers.trampoline(), opened, CompositeDisposable(), AppStrategiesFactory.getInstance(), koin(),
        GetRewardByIdUseCase(koin()), GetActivityByIdUseCase(koin()), GetCompetitionByIdUseCase(koin()), GetShopByIdUseCase(koin()),
        getPost, GetGameAttemptByIdMapToStateUseCase(koin()), koin(), SwitchMallUseCase(koin(), koin()), koin(), koin(), koin())

    /**
     * Idles the main looper first so pending state updates arrive before the dialog is read. The
     * !! fails the test if no state was posted.
     */
    private fun DeeplinkTransientViewModel.dialog(): AlertDialogState {
        ShadowLooper.idleMainLooper()
        return state.value!!.dialog
    }

    @Test
    fun linkRulesFetchErrorRetriesParkingAsksToSignInAndASingleMallAppOpensOtherMallsLinksAtOnce() {
        koin<IGuestRepository>().run { setLocalGuest(createAnonymousGuest().blockingGet()) }
        koin<IOrganizationRepository>().refreshOrganization().blockingGet()

        var calls = 0
        val opened = Opened()
        // The first call fails and later calls fetch the post from the server. So the first load
        // shows the error dialog and the retry succeeds.
        val failingOnce = viewModel(opened, object : IGetPostByIdUseCase {
            override fun invoke(id: Int): Single<RowItem.Post> =
                if (calls++ == 0) Single.error(RuntimeException("offline")) else koin<it.quanolio.shopping.api.quanolio.ConsumerApi>().getPost(id)
        })
        failingOnce.onViewEvent(DeepLinkLoaded(DeepLink(PostDetails(1))))
        assertEquals(DeeplinkTransientDialogs.ERROR_NAVIGATION, (failingOnce.dialog() as AlertDialogState.Shown).dialogType)
        // Positive on the error dialog retries. The recorded order then shows post 1 opened and
        // the screen closed.
        failingOnce.onViewEvent(DialogButtonClicked(DeeplinkTransientDialogs.ERROR_NAVIGATION, DialogButtonType.Positive))
        assertEquals(listOf("post 1", "closed"), opened.screens)

        val parking = Opened()
        // With only an anonymous guest stored, a parking link shows the sign-in dialog, and
        // accepting it opens sign in and then closes.
        val signedOut = viewModel(parking)
        signedOut.onViewEvent(DeepLinkLoaded(DeepLink.parse(Uri.parse("quanolio://parking"))))
        assertEquals(DeeplinkTransientDialogs.SIGN_IN, (signedOut.dialog() as AlertDialogState.Shown).dialogType)
        signedOut.onViewEvent(DialogButtonClicked(DeeplinkTransientDialogs.SIGN_IN, DialogButtonType.Positive))
        assertEquals(listOf("sign in", "closed"), parking.screens)

        val otherMall = Opened()
        // A link to shop 2 that names mall 99 opens the shop at once and closes, with no dialog in
        // between.
        viewModel(otherMall).onViewEvent(DeepLinkLoaded(DeepLink.parse(Uri.parse("quanolio://shop/2?mall=99"))))
        assertEquals(listOf("shop 2", "closed"), otherMall.screens)
    }
}
