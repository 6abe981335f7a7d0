package it.quanolio.shopping

import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import standin.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (see README): the stand-in server, then the app from its launcher screen; it
 * prints the texts of the screen the app routes to and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StandInServer.start(0)
        val splash = AppRun.launch(SplashActivity::class.java).get()
        val screen = AppRun.next(splash) ?: error("The app stayed on the splash screen: ${AppRun.texts(splash.window.decorView)}")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val shot = File("target/start-screen.png")
        AppRun.screenshot(screen, shot)
        println("Screen: ${screen.javaClass.simpleName}")
        AppRun.texts(screen.window.decorView).forEach { println("  $it") }
        println("Screenshot: ${shot.absolutePath}")
    }
}
