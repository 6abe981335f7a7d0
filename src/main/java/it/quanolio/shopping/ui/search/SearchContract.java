package it.quanolio.shopping.ui.search;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract;
import com.mateuszkoslacz.moviper.contract.BaseRouting;
import io.reactivex.Observable;
import io.reactivex.Single;
import it.quanolio.shopping.api.search.model.SearchResult;
import it.quanolio.shopping.api.search.model.SearchResultType;
import it.quanolio.shopping.domain.common.model.AlertDialogState;
import it.quanolio.shopping.domain.common.model.ProgressDialogState;
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum;
import java.util.List;
import kotlin.Unit;

/**
 * Search as the user types: the primary type's matches, then the other types'; a click opens a
 * match. In Java, so that the presenter reads the view's getters as properties.
 */
public interface SearchContract {
    /**
     * Declares getContext() itself: the Kotlin BaseView's would not read as the presenter's
     * `context`. A view is a BaseView too, so that the routing reaches its context.
     */
    interface View extends MvpView {
        @Nullable
        Context getContext();
        Observable<String> getSearchTextChanged();
        Observable<Unit> getClearTextClicked();
        Observable<SearchListItem.Result> getItemClicked();
        /** A match's action: following a shop. */
        Observable<SearchListItem.Result> getItemActionClicked();
        Observable<Unit> getOnStartCalled();
        Observable<Unit> getOnStopCalled();
        /** A {@link SearchResultType}'s name. */
        String getPrimarySearchType();
        ScreenEnum getScreen();
        void showClearTextButton();
        void hideClearTextButton();
        void clearSearchText();
        void clearAllItems();
        void showEmptyQueryInfo();
        void showNoResultsInfo(String query);
        void hideInfoTexts();
        void showLoading(boolean show);
        void displayPrimaryResponse(List<SearchListItem> items);
        void displayRelatedResponse(List<SearchListItem> items);
        void updateAlertDialog(AlertDialogState state);
        void updateProgressDialog(ProgressDialogState state);
    }

    interface Interactor extends BaseInteractorContract {
        /** One result: the primary type's matches. */
        Single<List<SearchResult>> makePrimaryRequest(String query, String primarySearchType);
        /** A result for each other type that matched. */
        Single<List<SearchResult>> makeRelatedRequest(String query, String primarySearchType);
        /** A heading, then the matches. */
        List<SearchListItem> makeSection(SearchResult result);
        /** The match itself, delivered on the main thread. */
        Single<Object> getItemFromNetwork(int id, SearchResultType type);
        void logResultItemClick(int id, SearchResultType type, String query);
        void toggleShopSubscription(@Nullable Context context, int shopId, ScreenEnum screen);
        void logStartView(ScreenEnum screen);
        void logStopView(ScreenEnum screen);
    }

    interface Routing extends BaseRouting<Activity> {
        void goToDetails(SearchResultType type, int id, Object item);
    }

    final class Module {
        static Interactor interactor() {
            return new SearchInteractor();
        }

        static Routing routing() {
            return new SearchRouting();
        }
    }
}
