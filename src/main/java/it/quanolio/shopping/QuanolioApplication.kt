package it.quanolio.shopping

import android.app.Application
import android.content.Context
import it.quanolio.shopping.di.dataModule
import it.quanolio.shopping.ui.navigation.navigatorModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class QuanolioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        startKoin {
            androidContext(this@QuanolioApplication)
            modules(dataModule, navigatorModule)
        }
    }

    companion object {
        lateinit var appContext: Context
    }
}
