/*
 * Runs the floating window service under Robolectric and checks its foreground notification and
 * the overlay view it adds to the window manager. It also covers per-second updates, dragging,
 * taps, rotation and the timeout alarm. Each test starts from resetStores and writes preferences
 * before start, since the service reads them on startup. start records the controller so that stop
 * can destroy the service afterwards. The overlay is found among the window manager's views by its
 * memo field. waitTick idles until the clock leaves its initial text, which means at least one
 * tick has run.
 */
package com.alnoro.chaintimer

import android.app.AlertDialog
import android.app.Service
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FloatWindowServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private var controller: ServiceController<FloatWindowService>? = null

    @Before
    fun reset() = resetStores()

    // A service left running would keep ticking into the next test through the shared DataStore.
    @After
    fun stop() {
        controller?.destroy()
    }

    /**
     * Flags 0 and start id 1, as the system would pass them on a first start.
     */
    private fun start(): ServiceController<FloatWindowService> =
        Robolectric.buildService(FloatWindowService::class.java, Intent(app, FloatWindowService::class.java)).create().startCommand(0, 1)
            .also { controller = it }

    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
        .filter { it.findViewById<View>(R.id.tvMemo) != null }

    private fun overlay() = overlays().single()

    /**
     * Id 111 with no tag is the ongoing service notification; the timeout alert shares the id but
     * carries the WrapNotify tag.
     */
    private fun notificationText() = shadowOf(nm).getNotification(111).extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    private fun waitTick(overlay: View) {
        val time = overlay.findViewById<TextView>(R.id.tvTime)
        idleUntil { time.text != "00:00:00" }
    }

    @Test
    fun startShowsNotificationAndTickingOverlay() {
        // Ten and a half minutes ahead, so the remaining hours:minutes read 00:10 for the whole
        // test.
        prefs.edit().putLong("TargetTime", System.currentTimeMillis() + 10 * 60_000 + 30_000).commit()
        val service = start().get()

        val foreground = shadowOf(service).lastForegroundNotification
        // The ongoing notification uses a separate channel from the timer_alert channel used for
        // alerts.
        assertEquals("timer_silent", foreground.channelId)
        assertEquals("ChainTimer 探索中…", foreground.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(foreground.contentIntent).savedIntent.component!!.className)

        val view = overlay()
        val params = view.layoutParams as WindowManager.LayoutParams
        // With no saved position the overlay opens at the portrait defaults.
        assertEquals(Point(FloatWindowData.DEFAULT_PORT_X, FloatWindowData.DEFAULT_PORT_Y), Point(params.x, params.y))
        waitTick(view)
        assertTrue(view.findViewById<TextView>(R.id.tvTime).text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals("00:10", view.findViewById<TextView>(R.id.tvMemo).text)
        val end = SimpleDateFormat("HH:mm").format(Date(DataStore.TargetTime))
        // The text pairs the end time with the remaining hours:minutes.
        assertEquals("至 $end － 残 00:10", notificationText())
    }

    @Test
    fun stoppedTimerShowsStoppedAndDestroyRemovesOverlay() {
        val controller = start()
        waitTick(overlay())
        // With no target time the notification reads stopped and the memo line is hidden.
        assertEquals("停止中…", notificationText())
        assertEquals(View.GONE, overlay().findViewById<TextView>(R.id.tvMemo).visibility)

        controller.destroy()
        // Cleared so that stop does not destroy the same service a second time.
        this.controller = null
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun restartedOrRepeatedStartKeepsOneOverlay() {
        // A sticky service that the system recreates is started with a null intent.
        val service: Service = Robolectric.buildService(FloatWindowService::class.java).create().also { controller = it }.get()
        // Both calls carry a null intent; the assertion below requires the second start to reuse
        // the existing overlay instead of adding another.
        service.onStartCommand(null, 0, 1)
        service.onStartCommand(null, 0, 2)
        assertEquals(1, overlays().size)
    }

    private fun touch(listener: View.OnTouchListener, view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // The event is passed to the listener directly, without going through the view's own
        // dispatch.
        listener.onTouch(view, MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun dragMovesOverlayAndSavesPosition() {
        start()
        val view = overlay()
        val listener = shadowOf(view).onTouchListener
        // The expected position is the overlay's screen location plus the finger movement: 50
        // right and 70 down.
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        touch(listener, view, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(listener, view, MotionEvent.ACTION_MOVE, 150f, 170f)
        touch(listener, view, MotionEvent.ACTION_UP, 150f, 170f)

        val params = view.layoutParams as WindowManager.LayoutParams
        assertEquals(Point(location[0] + 50, location[1] + 70), Point(params.x, params.y))
        val saved = app.getSharedPreferences("FloatWindowData", Context.MODE_PRIVATE)
        // The default configuration is portrait, so the portrait keys are the ones saved.
        assertEquals(params.x, saved.getInt("positionPortX", 0))
        assertEquals(params.y, saved.getInt("positionPortY", 0))
    }

    @Test
    fun tapOnClockCopiesPassword() {
        start()
        // A tap on the clock puts a fixed text on the clipboard and shows it in a toast.
        overlay().findViewById<TextView>(R.id.tvTime).performClick()

        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("12345678", clip.getItemAt(0).text)
        assertEquals("Clip「12345678」", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressOnMemoHidesOverlayForThirtyTicks() {
        start()
        val view = overlay()
        view.findViewById<TextView>(R.id.tvMemo).performLongClick()
        assertEquals(View.GONE, view.visibility)
        waitTick(view)
        // Still hidden after one tick; the 40-second limit below leaves room for thirty one-second
        // ticks.
        assertEquals(View.GONE, view.visibility)
        idleUntil(40_000) { view.visibility == View.VISIBLE }
    }

    @Test
    fun rotationMovesToStoredPositionAndFollowsVisibility() {
        app.getSharedPreferences("FloatWindowData", Context.MODE_PRIVATE).edit()
            .putInt("positionLandX", 500).putInt("positionLandY", 60).commit()
        prefs.edit().putBoolean("ShowWindowLandscape", false).commit()
        val service = start().get()
        assertEquals(View.VISIBLE, overlay().visibility)

        // Changing the qualifiers alone does not notify the service, so onConfigurationChanged is
        // called by hand.
        RuntimeEnvironment.setQualifiers("+land")
        service.onConfigurationChanged(service.resources.configuration)
        val params = overlay().layoutParams as WindowManager.LayoutParams
        assertEquals(Point(500, 60), Point(params.x, params.y))
        // In landscape the overlay picks up the stored landscape position, and the landscape flag
        // set to false hides it.
        assertEquals(View.GONE, overlay().visibility)
    }

    private fun startTimedOut(useDialog: Boolean) {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every created player reports a one-second duration with no preparation delay. Each is
        // collected so the test can see one start playing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        for (stream in listOf(AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION)) audio.setStreamVolume(stream, 5, 0)
        // Five seconds overdue, so the first tick already times out.
        prefs.edit().putLong("TargetTime", System.currentTimeMillis() - 5000).putBoolean("UseDialog", useDialog).commit()
        start()
        waitTick(overlay())
        val alert = shadowOf(nm).getNotification("WrapNotify", 111)
        // 180 is the cycle length in minutes; after the alert the target time is cleared to 0.
        assertEquals("TimeOut!!(180)", alert.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals(0L, DataStore.TargetTime)
        idleUntil { players.any { it.state == ShadowMediaPlayer.State.STARTED } }
    }

    @Test
    fun timeoutShowsDialogWhoseButtonsSaveTheTimer() {
        startTimedOut(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("180 ${DataStore.DialogMessage}", shadowOf(dialog).message)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button starts a new cycle and saves it: a 183-minute span, within 50 ms.
        assertEquals(183 * 60_000.0, (prefs.getLong("TargetTime", 0) - DataStore.StartedTime).toDouble(), 50.0)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun timeoutWithoutDialogShowsToast() {
        // Set to true in memory, yet the false stored by startTimedOut is expected to decide.
        DataStore.UseDialog = true
        startTimedOut(false)
        assertEquals("TimeOut!!(180)", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun remainingAndEndTimeFormats() {
        // Built without create, only to call the two formatting methods.
        val service = Robolectric.buildService(FloatWindowService::class.java).get()
        // 200 000 ms is 3 minutes 20 seconds, shown as 00:03; at 180 000 ms and below, seconds are
        // shown instead.
        assertEquals("00:03", service.formatRemainTime(200_000))
        assertEquals("180 sec", service.formatRemainTime(180_000))
        assertEquals("01:30", service.formatRemainTime(5_400_000))
        // 1.5 seconds shows as 2, right-aligned in three places, and a negative time shows as 0.
        assertEquals("  2 sec", service.formatRemainTime(1_500))
        assertEquals("  0 sec", service.formatRemainTime(-5))
        val end = System.currentTimeMillis()
        assertEquals(SimpleDateFormat("HH:mm").format(Date(end)), service.formatTimeoutAt(end))
    }

    @Test
    fun positionRules() {
        FloatWindowData.setOverViewPosition(false, Point(5, 5))
        // The landscape position 5,5 is replaced by the landscape defaults, while 5,300 below is
        // kept.
        FloatWindowData.positionZeroCheckReset()
        assertEquals(Point(FloatWindowData.DEFAULT_LAND_X, FloatWindowData.DEFAULT_LAND_Y), FloatWindowData.getOverViewPosition(false))
        FloatWindowData.setOverViewPosition(false, Point(5, 300))
        FloatWindowData.positionZeroCheckReset()
        assertEquals(Point(5, 300), FloatWindowData.getOverViewPosition(false))

        assertTrue(FloatWindowData.isPositionReseted)
        FloatWindowData.setOverViewPosition(true, Point(40, 50))
        // Setting a position clears the reset flag.
        assertFalse(FloatWindowData.isPositionReseted)
        FloatWindowData.saveDatas(app)

        resetStores()
        // After resetStores, checkPositionReset is expected to bring back both positions that
        // saveDatas wrote.
        FloatWindowData.checkPositionReset(app)
        assertEquals(Point(40, 50), FloatWindowData.getOverViewPosition(true))
        assertEquals(Point(5, 300), FloatWindowData.getOverViewPosition(false))
    }
}
