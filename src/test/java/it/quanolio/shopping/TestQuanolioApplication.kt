package it.quanolio.shopping

import org.koin.core.context.stopKoin
import standin.server.StandInServer

/**
 * Robolectric builds the app anew for each test in one process: the last test's Koin goes first.
 * The stand-in server runs on a free port of this machine, which the app's API setting names.
 */
class TestQuanolioApplication : QuanolioApplication() {
    override fun onCreate() {
        stopKoin()
        System.setProperty("quanolio.api.url", "http://127.0.0.1:${StandInServer.start(0)}/")
        super.onCreate()
    }
}
