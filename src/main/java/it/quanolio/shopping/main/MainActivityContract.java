/*
 * Declares the view, interactor and routing contracts for the main screen's presenter on top of
 * the moviper base contracts. The view exposes lifecycle events as subjects the presenter
 * subscribes to and receives calls to play a sound and show a reward dialog. The interactor covers
 * the first-login action, first-launch registration and check-in monitoring.
 */
package it.quanolio.shopping.main;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

import it.quanolio.shopping.monitoring.RegionCheckInResult;
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig;

import com.mateuszkoslacz.moviper.contract.BaseRouting;

import com.mateuszkoslacz.moviper.contract.Presenter;

import com.mateuszkoslacz.moviper.contract.BaseView;

import com.mateuszkoslacz.moviper.contract.BaseInteractorContract;

import io.reactivex.subjects.PublishSubject;

interface MainActivityContract {
    interface View extends BaseView {
        /**
         * Interface fields are implicitly static and final, so these subjects are shared by every
         * view instance and every subscriber, not owned by one screen.
         */
        PublishSubject<Activity> onStart = PublishSubject.create();
        PublishSubject<Activity> onResume = PublishSubject.create();
        PublishSubject<Activity> onStop = PublishSubject.create();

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
         * Returns whether the action ran; the interactor shown returns true in every case.
         */
        boolean attemptFirstLoginAction(Context context);

        void registerFirstLaunch();

        void startCheckinMonitoring();

        boolean canStartLocationTracking();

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
