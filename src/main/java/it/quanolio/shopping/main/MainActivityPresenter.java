package it.quanolio.shopping.main;

import a8.i_2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.a_2;

import h6.b;

import io.reactivex.Observable;

import it.quanolio.shopping.monitoring.RegionCheckInResult;
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState;
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;

/**
 * Starts check-in scanning on start and stops it on stop. Scanning is also paused while the
 * actions card is open.
 */
public class MainActivityPresenter extends a_2<MainActivityContract.View, MainActivityContract.Interactor, MainActivityContract.Routing> {
    private final h6.a_2 checkInDisposableBag = new h6.a_2();

    private final i_2<ISharedActionCardEventBus> actionsCardEvents = qa.a_2.e(ISharedActionCardEventBus.class);
    /**
     * Set while the actions card is open, so onStart does not restart scanning. The card-closed
     * event restarts it instead.
     */
    private boolean isActionsCardOpened = false;

    @Override
    public void detachView(boolean retainInstance) {
        checkInDisposableBag.e();
        super.detachView(retainInstance);
    }

    @Override
    public void attachView(MainActivityContract.View view) {
        super.attachView(view);

        getInteractor().registerFirstLaunch();

        Observable<Activity> onStartObservable = MainActivityContract.View.onStart;

        // Subscribed on every attach, so the first login action is attempted on each onStart.
        addSubscription(createAttemptFirstLoginDisposable(onStartObservable));

        addSubscription(onStartObservable.subscribe(activity -> {
            if (!isActionsCardOpened) {
                if (getInteractor().canStartLocationTracking()) {
                    startAndObserveBeaconScanning();
                }
            }
        })
        );

        // Stopping here mirrors the start in onStart, so scanning runs only between start and
        // stop.
        addSubscription(MainActivityContract.View.onStop.subscribe(activity -> {
            getInteractor().stopCheckinMonitoring();
            checkInDisposableBag.e();
        })
        );

        addSubscription(actionsCardEvents.getValue().toCardStateObservable().subscribe(it -> {
            if (it instanceof ActionCardState.ActionCardOpened) {
                isActionsCardOpened = true;

                getInteractor().stopCheckinMonitoring();
                checkInDisposableBag.e();
            } else if (it instanceof ActionCardState.ActionCardClosed) {
                isActionsCardOpened = false;

                // Re-checks permissions and login, since either may have changed while the card
                // was open.
                if (getInteractor().canStartLocationTracking()) {
                    startAndObserveBeaconScanning();
                }
            }
        })
        );
    }

    /**
     * Reached from both onStart and the card-closed event.
     */
    private void startAndObserveBeaconScanning() {
        getInteractor().startCheckinMonitoring();

        // Called before adding the new check-in subscription each time this method runs.
        checkInDisposableBag.e();
        checkInDisposableBag.a(getInteractor().observeCheckIns()
                                     .subscribeOn(d7.a_2.b())
                                     .observeOn(g6.a_2.a())
                                     .subscribe(result -> {
                                         // Only successful check-ins show a dialog and play the
                                         // sound. Other results are ignored.
                                         if (result instanceof RegionCheckInResult.Success) {
                                             showCheckInSuccessDialog(
                                                 getView(),
                                                 (RegionCheckInResult.Success) result
                                             );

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

    /**
     * Skipped while the follow-shops guide should still be shown.
     */
    private b createAttemptFirstLoginDisposable(Observable<Activity> observable) {
        return observable
            .filter(
                activity -> !OnboardingChecker.INSTANCE.shouldShowFollowShopsGuide()
            )
            .map(activity -> getInteractor().attemptFirstLoginAction(activity))
            .subscribeOn(d7.a_2.b())
            .observeOn(g6.a_2.a())
            .subscribe(wasRun -> ta.a_2.a("it run successfully %b", wasRun), ta.a_2::c);
    }
}
