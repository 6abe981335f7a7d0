package it.quanolio.shopping

import org.koin.core.context.stopKoin

/** Robolectric builds the app anew for each test in one process: the last test's Koin goes first. */
class TestQuanolioApplication : QuanolioApplication() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
