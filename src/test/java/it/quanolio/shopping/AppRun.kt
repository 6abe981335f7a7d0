package it.quanolio.shopping

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Drives the app as a user starts it: from the launcher screen on, across its screens. */
object AppRun {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Ends every screen a test opened, so none still listens when the next test runs. */
    fun closeAll() {
        opened.forEach { screen ->
            runCatching { screen.pause() }
            runCatching { screen.stop() }
            runCatching { screen.destroy() }
        }
        opened.clear()
    }

    /** Runs the main looper until the condition holds, letting background work finish meanwhile. */
    fun settle(timeoutMs: Long = 5000, condition: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        return condition()
    }

    fun <T : Activity> launch(screen: Class<T>, intent: android.content.Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(screen, intent).setup().also { opened += it }

    /** The screen that `from` opened, started the same way, once `from` opened one. */
    fun next(from: Activity): Activity? = nextController(from)?.get()

    fun nextController(from: Activity): ActivityController<Activity>? {
        val shadow = shadowOf(from)
        var intent: android.content.Intent? = null
        // A system screen (a permission request) has no component of the app's: it is passed over.
        settle { intent = generateSequence { shadow.nextStartedActivity }.firstOrNull { it.component != null }; intent != null }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(started.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, started).setup().also { opened += it; settle(500) }
    }

    /** The view that shows the text, if any. */
    fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /** The texts a user sees in the view tree. */
    fun texts(root: View): List<String> = when {
        !root.isVisible -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
