/*
 * Starts the app to look at rather than to assert anything. It starts ApiServer, points the
 * dalteren.api system property at it, sets up the host's printer service, builds MainActivity, and
 * lets the main looper run for a while. Then it renders the window into target/screen.png. The
 * server is stopped in finally even if any step before it throws.
 */
package com.dalteren.tablet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.dalteren.tablet.server.ApiServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (`mvn -B test -Dtest=StartApp`): the stand-in API server, the setting pointed at it, the host's
 * printer service, then MainActivity; what shows is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class StartApp {
    @Test
    fun start() {
        val server = ApiServer().start()
        try {
            System.setProperty("dalteren.api", server.baseUrl)
            hostPrinterService()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Thirty rounds of 100 ms real sleep plus 100 ms of looper time give background
            // requests time to post their results before the snapshot.
            repeat(30) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            val view = activity.window.decorView
            // The bitmap matches the decor view's laid-out size, so the whole window is drawn.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target").mkdirs()
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Started against ${server.baseUrl}; wrote target/screen.png")
        } finally {
            server.stop()
        }
    }
}
