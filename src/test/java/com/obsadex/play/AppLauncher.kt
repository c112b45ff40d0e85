/*
 * Seeds sheets from the sheets property and starts the activity named by the activity property, or
 * else the launch activity. It lets loading finish, then dumps the visible texts and a PNG of the
 * window.
 */
package com.obsadex.play

import android.content.Intent
import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.TextView
import com.obsadex.play.db.MusicDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts a screen in Robolectric, prints its texts and writes target/screen.png: see README. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Each comma-separated name becomes a sheet at its index, so x,y puts x at 0 and y at 1;
        // without the property nothing is added.
        System.getProperty("sheets")?.split(',')?.forEachIndexed { position, name ->
            MusicDatabase.instance.writableDatabase
                .execSQL("INSERT INTO sheet (name, position) VALUES (?, ?)", arrayOf<Any>(name, position))
        }
        // The name is resolved in the app's own package; with no property, !! fails if the app has
        // no launch intent.
        val intent = System.getProperty("activity")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(
            android.app.Activity::class.java), intent).setup().get()
        // About a second in all, with the main looper's tasks run between sleeps.
        repeat(50) { // the playlists load on another thread
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val screen = activity.window.decorView
        printTexts(screen)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
