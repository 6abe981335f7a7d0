/*
 * Ties the main screen's lifecycle events to check-in monitoring and shows a dialog with a sound
 * whenever a check-in succeeds. On attach it subscribes to the view's shared start and stop
 * subjects and to the action-card event bus. A start event begins scanning when tracking is
 * allowed and the card is closed, and a card-closed event begins it when tracking is allowed. Stop
 * and card-opened events halt scanning and drop the check-in subscription. Check-in subscriptions
 * live in their own bag so they can be cleared without touching the lifecycle subscriptions
 * registered through addSubscription.
 */
package it.quanolio.shopping.main;

import kotlin.Lazy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.koin.java.KoinJavaComponent;
import timber.log.Timber;

import io.reactivex.Observable;

import it.quanolio.shopping.monitoring.RegionCheckInResult;
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState;
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;

public class MainActivityPresenter extends BasePresenter<MainActivityContract.View, MainActivityContract.Interactor, MainActivityContract.Routing> {
    /**
     * Holds at most one check-in subscription, because it is cleared before each add.
     */
    private final CompositeDisposable checkInDisposableBag = new CompositeDisposable();

    private final Lazy<ISharedActionCardEventBus> actionsCardEvents = KoinJavaComponent.inject(ISharedActionCardEventBus.class);
    /**
     * Updated from card events; while true, a start event does not restart scanning.
     */
    private boolean isActionsCardOpened = false;

    @Override
    public void detachView(boolean retainInstance) {
        // Cleared before the base detach so no check-in result reaches a view that is being
        // detached.
        checkInDisposableBag.clear();
        super.detachView(retainInstance);
    }

    @Override
    public void attachView(MainActivityContract.View view) {
        super.attachView(view);

        getInteractor().registerFirstLaunch();

        // This one subject feeds two subscriptions below: the first-login attempt and the scanning
        // start.
        Observable<Activity> onStartObservable = MainActivityContract.View.onStart;

        addSubscription(createAttemptFirstLoginDisposable(onStartObservable));

        addSubscription(onStartObservable.subscribe(activity -> {
            if (!isActionsCardOpened) {
                if (getInteractor().canStartLocationTracking()) {
                    startAndObserveBeaconScanning();
                }
            }
        })
        );

        addSubscription(MainActivityContract.View.onStop.subscribe(activity -> {
            getInteractor().stopCheckinMonitoring();
            checkInDisposableBag.clear();
        })
        );

        addSubscription(actionsCardEvents.getValue().toCardStateObservable().subscribe(it -> {
            if (it instanceof ActionCardState.ActionCardOpened) {
                isActionsCardOpened = true;

                getInteractor().stopCheckinMonitoring();
                checkInDisposableBag.clear();
            } else if (it instanceof ActionCardState.ActionCardClosed) {
                isActionsCardOpened = false;

                if (getInteractor().canStartLocationTracking()) {
                    startAndObserveBeaconScanning();
                }
            }
        })
        );
    }

    private void startAndObserveBeaconScanning() {
        getInteractor().startCheckinMonitoring();

        // Clearing first disposes any earlier check-in subscription. For example, a start event
        // followed by a card-closed event then leaves one listener, so each check-in produces one
        // dialog, not two.
        checkInDisposableBag.clear();
        checkInDisposableBag.add(getInteractor().observeCheckIns()
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(result -> {
                                         // Results other than Success are ignored.
                                         if (result instanceof RegionCheckInResult.Success) {
                                             showCheckInSuccessDialog(
                                                 getView(),
                                                 (RegionCheckInResult.Success) result
                                             );

                                             // The sound plays right after the dialog call; both
                                             // run on the main thread because of the observeOn
                                             // above.
                                             getView().playEarnedPointsSound();
                                         }
                                     })
        );
    }

    private void showCheckInSuccessDialog(MainActivityContract.View view, RegionCheckInResult.Success result) {
        view.showDialog(
            result.getResult().getTitle(),
            result.getResult().getMessage(),
            result.getResult().getReward()
        );
    }

    @NonNull
    @Override
    public MainActivityContract.Interactor createInteractor() {
        return new MainActivityInteractor();
    }

    @NonNull
    @Override
    public MainActivityContract.Routing createRouting() {
        return new MainActivityRouting();
    }

    private Disposable createAttemptFirstLoginDisposable(Observable<Activity> observable) {
        return observable
            .filter(
                activity -> !OnboardingChecker.INSTANCE.shouldShowFollowShopsGuide()
            )
            .map(activity -> getInteractor().attemptFirstLoginAction(activity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(wasRun -> Timber.d("it run successfully %b", wasRun), Timber::e);
    }
}
