/*
 * Implements the main screen's business calls by delegating to collaborators fetched from the Koin
 * container: a Bluetooth check-in manager, a resource provider, a location-permission checker and
 * an auth adapter. Monitoring is started and stopped on the manager, and its check-in stream is
 * handed to the presenter as is. Login state is read in two ways: through the static AuthFacade
 * for the first-login action and through the injected adapter for tracking eligibility.
 */
package it.quanolio.shopping.main;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import io.reactivex.Observable;

import it.quanolio.shopping.R;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.auth.IAuthFacadeAdapter;
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager;
import it.quanolio.shopping.monitoring.RegionCheckInResult;
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker;
import it.quanolio.shopping.util.Ratings;
import it.quanolio.shopping.util.pluralization.Plural;
import it.quanolio.shopping.util.pluralization.PluralType;
import it.quanolio.shopping.util.resource.IResourceProvider;

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor;

import org.koin.java.KoinJavaComponent;

public class MainActivityInteractor extends BaseInteractor implements MainActivityContract.Interactor {
    /**
     * Resolved when the interactor is constructed, not lazily on first use.
     */
    private final IBluetoothCheckInManager checkInManager = KoinJavaComponent.get(IBluetoothCheckInManager.class);
    private final IResourceProvider resourceProvider = KoinJavaComponent.get(IResourceProvider.class);

    private final ILocationPermissionsChecker permissionManager = KoinJavaComponent.get(ILocationPermissionsChecker.class);
    private final IAuthFacadeAdapter authFacadeAdapter = KoinJavaComponent.get(IAuthFacadeAdapter.class);

    @Override
    public boolean attemptFirstLoginAction(Context context) {
        if (AuthFacade.isLoggedIn()) {
            AuthFacade.attemptFirstLoginAction(context);
        }

        // Returns true whether or not the user is logged in, so the presenter's log line always
        // reports a run.
        return true;
    }

    @Override
    public void registerFirstLaunch() {
        new Ratings().registerFirstLaunch();
    }

    @Override
    public void startCheckinMonitoring() {
        // getDefaultAdapter returns null on devices without Bluetooth, so scanning is skipped
        // there without an error.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            checkInManager.startScanning();
        }
    }

    @Override
    public boolean canStartLocationTracking() {
        // Both the permission check and login are required; if permissions fail, the login lookup
        // is not made.
        return permissionManager.canStartLocationTracking() && authFacadeAdapter.isLoggedIn();
    }

    @Override
    public DialogTexts getDialogTexts(String message) {
        return new DialogTexts(getDialogTitle(), message);
    }

    private String getDialogTitle() {
        // The title resource is used as a format pattern whose placeholder receives the
        // non-counted plural form of points.
        return String.format(
            resourceProvider.getString(R.string.you_got_new_points),
            Plural.Companion.points(new PluralType.NonCounted())
        );
    }

    @Override
    public Observable<RegionCheckInResult> observeCheckIns() {
        return checkInManager.observeCheckIns();
    }

    @Override
    public void stopCheckinMonitoring() {
        checkInManager.stopScanning();
    }
}
