package it.quanolio.shopping.main;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

import it.quanolio.shopping.monitoring.RegionCheckInResult;
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig;

import s5.BaseRouting;

import t5.Presenter;

import x4.BaseView;

import o5.BaseInteractorContract;

import e7.b;

/**
 * Contract between the main screen's view, interactor and routing. The lifecycle streams are
 * static interface fields, so every View implementation shares them, and the presenter subscribes
 * to them directly.
 */
interface MainActivityContract {
    interface View extends BaseView {
        b<Activity> onStart = b.e();
        b<Activity> onResume = b.e();
        b<Activity> onStop = b.e();

        void playEarnedPointsSound();

        /**
         * Shows a dialog with the given title, message and reward card.
         */
        void showDialog(String title, String message, RowRewardCardConfig rewardCardConfig);
    }

    interface Interactor extends BaseInteractorContract {
        @Override
        void attach();

        @Override
        void detach(boolean retainInstance);

        /**
         * MainActivityInteractor always returns true, even when no action ran.
         */
        boolean attemptFirstLoginAction(Context context);

        void registerFirstLaunch();

        void startCheckinMonitoring();

        boolean canStartLocationTracking();

        /**
         * Pairs the given message with a title the interactor builds itself.
         */
        DialogTexts getDialogTexts(String message);

        Observable<RegionCheckInResult> observeCheckIns();

        void stopCheckinMonitoring();
    }

    interface Routing extends BaseRouting<Activity> {
        @Override
        void attach(Presenter<?, ?> presenter);

        @Override
        void detach(boolean retainInstance);

        boolean isContextAttached();

        @Nullable
        Context getRelatedContext();
    }
}
