/*
 * Declares the demographics screen's view, interactor and routing contracts, which a presenter
 * ties together. The view reports UiEvents and answers questions about its pages and their
 * validation. The interactor loads the fields, refreshes the guest, sends answers and logs
 * analytics. Routing leaves the screen or logs out. Module builds a new DemographicsInteractor and
 * DemographicsRouting on each call.
 */
package it.quanolio.shopping.ui.demographics.view.activity;

import android.app.Activity;
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract;
import com.mateuszkoslacz.moviper.contract.BaseRouting;
import com.mateuszkoslacz.moviper.contract.BaseView;
import io.reactivex.Observable;
import io.reactivex.Single;
import it.quanolio.shopping.api.model.demographics.DynamicField;
import it.quanolio.shopping.ui.common.event.UiEvent;
import java.util.List;
import java.util.Map;
import kotlin.Unit;

/** The demographics screen: one page for each field the guest hasn't answered. */
public interface DemographicsContract {
    interface View extends BaseView {
        /**
         * One stream carries every user and lifecycle event of the screen as a UiEvent;
         * DemographicsEvent lists the screen's own cases.
         */
        Observable<UiEvent> getUiEvents();

        int getAdapterItemCount();

        boolean isRequiredFieldAtPosition(int position);

        boolean hasRequiredFields();

        /** The current page's field is filled in, or not required. */
        boolean validateRequired();

        /** The current page's value has the field's form. */
        boolean validate();

        void setupToolbar(boolean closable);

        void setupDemographicsPages(List<DynamicField> fields);

        void showSkipButton();

        void hideSkipButton();

        void hideNavigation();

        void scrollToNextPage();

        void scrollToKey(String key);

        void showBottomSheetDialog();

        void displayCloseDialog();

        void displayLogoutDialog();

        void showLoading();

        void hideLoading();

        void showError(String message, String closeButtonText);
    }

    interface Interactor extends BaseInteractorContract {
        Single<List<DynamicField>> getDynamicDemographics();

        /**
         * Emits Unit rather than data, so subscribers learn only whether the call succeeded or
         * failed.
         */
        Single<Unit> refreshGuest();

        /**
         * Takes a plain map of strings to strings and, like refreshGuest, reports only success or
         * failure.
         */
        Single<Unit> sendDynamicDemographics(Map<String, String> demographics);

        void logDemographicsClosedEvent();

        void logDemographicsDoItLaterEvent();

        void logDemographicsSkipQuestionEvent(String field);

        void logGuestUpdated();
    }

    interface Routing extends BaseRouting<Activity> {
        void proceedToActivity();

        void logOut();
    }

    final class Module {
        /**
         * Each call returns a new instance, since nothing here is cached.
         */
        static Interactor interactor() {
            return new DemographicsInteractor();
        }

        static Routing routing() {
            return new DemographicsRouting();
        }
    }
}
