/*
 * Robolectric tests of the playlist manager screen on the real database. Each test starts with
 * sheets a, b and c, opens the screen and waits for the background load. It then reads row texts
 * and checks through the RecyclerView while driving taps, a long-press drag and the leave dialog.
 * Taps wait out the half-second click debounce first.
 */
package com.obsadex.play.ui.mymusic

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.hnhmc.music.R
import com.obsadex.play.db.MusicDatabase
import com.obsadex.play.ui.mymusic.activity.SheetManagerActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SheetManagerTest {

    /**
     * A getter, so each use reaches the helper the application set up.
     */
    private val db get() = MusicDatabase.instance.writableDatabase

    /**
     * Runs before each test: a at 0, b at 1, c at 2.
     */
    @Before
    fun insertSheets() = listOf("a", "b", "c").forEachIndexed { position, name ->
        db.execSQL("INSERT INTO sheet (name, position) VALUES (?, ?)", arrayOf<Any>(name, position))
    }

    /**
     * Advances the main looper's clock by millis, running whatever falls due.
     */
    private fun idle(millis: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Loads and deletes run on another thread. */
    private fun waitUntil(done: () -> Boolean) {
        // Up to 500 polls 10 ms apart, about five seconds, then fails.
        repeat(500) { idle(); if (done()) return; Thread.sleep(10) }
        fail()
    }

    /**
     * Stops waiting when rows appear or the screen finishes, as it does with no sheets.
     */
    private fun open() = Robolectric.buildActivity(SheetManagerActivity::class.java).setup().get()
        .also { activity -> waitUntil { activity.isFinishing || activity.rows.isNotEmpty() } }

    private val SheetManagerActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)

    private val SheetManagerActivity.rows: List<CheckedTextView>
        get() {
            idle()
            // Every row must be bound; !! fails for a row off screen.
            return List(list.adapter!!.itemCount) { list.findViewHolderForAdapterPosition(it)!!.itemView as CheckedTextView }
        }

    private val SheetManagerActivity.shown get() = rows.joinToString("") { it.text }

    private val SheetManagerActivity.checked get() = rows.map { it.isChecked }

    /** Clicks a control that ignores clicks within half a second of the last. */
    private fun SheetManagerActivity.tap(id: Int) {
        // 600 ms clears the 500 ms window left by the previous tap.
        idle(600)
        findViewById<View>(id).performClick()
    }

    /** Long-presses the first row, drags it onto the last and lets go. */
    private fun SheetManagerActivity.dragFirstToLast() {
        val bottom = rows.last().bottom.toFloat()
        val down = SystemClock.uptimeMillis()
        // Actions 0, 2, 2, 1 are DOWN, MOVE, MOVE, UP: press in the first row, move to just above
        // the last row's bottom, then release there.
        for ((action, y) in listOf(0 to 10f, 2 to bottom - 5, 2 to bottom - 2, 1 to bottom - 2)) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20f, y, 0))
            idle(1000) // long enough for a long press
        }
    }

    @Test
    fun listShowsTheSavedOrderAndClosesWhenEmpty() {
        // a at 5 sorts after b at 1 and c at 2, so the rows read bca.
        db.execSQL("UPDATE sheet SET position = ? WHERE name = ?", arrayOf<Any>(5, "a"))
        assertEquals("bca", open().shown)
        db.execSQL("DELETE FROM sheet")
        assertTrue(open().isFinishing)
    }

    @Test
    fun tapsAndSelectAllSelectSheets() {
        val activity = open()
        val label = activity.findViewById<TextView>(R.id.mustSelectAllTv)
        activity.rows[1].performClick()
        // Only the tapped row is ticked; the second tap on it unticks it again.
        assertEquals(listOf(false, true, false), activity.checked)
        activity.rows[1].performClick()
        activity.tap(R.id.mustSelectAllTv)
        assertEquals(listOf(true, true, true) to "取消全选", activity.checked to label.text)
        activity.tap(R.id.mustSelectAllTv)
        assertEquals(listOf(false, false, false) to "全选", activity.checked to label.text)
        // Ticking all three rows by hand switches the label, as select-all does.
        repeat(3) { activity.rows[it].performClick() }
        assertEquals("取消全选", label.text)
    }

    @Test
    fun deleteRemovesTheSelectedSheets() {
        val activity = open()
        activity.tap(R.id.mustDeleteAny)
        // Delete with nothing ticked only shows a toast.
        assertEquals("请选择要删除的歌单", ShadowToast.getTextOfLatestToast())
        activity.rows[1].performClick()
        activity.tap(R.id.mustDeleteAny)
        waitUntil { activity.rows.size == 2 }
        // b is gone and no row stays ticked.
        assertEquals("ac" to listOf(false, false), activity.shown to activity.checked)
        activity.tap(R.id.mustSelectAllTv)
        activity.tap(R.id.mustDeleteAny)
        waitUntil { activity.isFinishing }
    }

    @Test
    fun dragsAreSavedByOkOrAConfirmedBack() {
        val activity = open()
        activity.dragFirstToLast()
        assertEquals("bca", activity.shown)
        activity.tap(R.id.mustOkAny)
        assertTrue(activity.isFinishing)
        // After a drag, back opens a dialog; either button closes the screen.
        for (button in listOf(R.id.mustCancelAny, R.id.mustConfirmAny)) {
            open().apply {
                dragFirstToLast()
                tap(R.id.mustBackAny)
                ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
                assertTrue(isFinishing)
            }
        }
        // cancel left "bca" as it was, so confirm saved one drag from there
        assertEquals("cab", open().shown)
    }
}
