/*
 * Prepares the process when it starts: stores the application context, plants a debug log tree in
 * debug builds, sets up the image loader and the Facebook SDK, and starts Koin with the app's
 * modules. It then fetches the aggregate tracker from Koin, initializes it and starts tracking.
 * The tracker can only be fetched after startKoin has returned.
 */
package it.quanolio.shopping

import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.squareup.picasso.Picasso
import it.quanolio.shopping.di.actionsModule
import it.quanolio.shopping.di.appModule
import it.quanolio.shopping.di.dataModule
import it.quanolio.shopping.di.screensModule
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.factory.strategies.tracking.aggregateTrackerModule
import it.quanolio.shopping.ui.navigation.navigatorModule
import it.quanolio.shopping.ui.parkinginfo.parkingInfoModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

open class QuanolioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        // Checking treeCount keeps a second run from planting another tree, which would log every
        // message twice.
        if (BuildConfig.DEBUG && Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // The image loader is set once for the process.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(this).build()) }
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        val koin = startKoin {
            androidContext(this@QuanolioApplication)
            modules(dataModule, appModule, aggregateTrackerModule, navigatorModule, screensModule, parkingInfoModule, actionsModule)
        }.koin
        koin.get<IAggregateTracker>().run {
            initialize()
            startTracking()
        }
    }

    companion object {
        /**
         * Reading it before onCreate has set it throws.
         */
        lateinit var appContext: Context
    }
}
