/*
 * Drives MainActivity end to end under Robolectric. It covers the launch state with stored
 * settings, the timer buttons and what they save, and the minutes dialog. It also covers the
 * settings round trip, the orientation switches across recreation, the record list, the overlay
 * permission paths and permission results. Each test starts from resetStores and checks both the
 * screen and the default shared preferences the activity writes.
 */
package com.alnoro.chaintimer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val hhmm = SimpleDateFormat("HH:mm")

    @Before
    fun reset() = resetStores()

    /**
     * setup runs the activity through create, start, resume and visible, as a real launch from the
     * launcher would.
     */
    private fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun launcherStartsMainScreenWithStoredSettings() {
        prefs.edit().putInt("CountMinutes", 90).commit()
        val activity = launch().get()

        // The application class must be ApplicationController and publish itself as its instance.
        assertTrue(app is ApplicationController && ApplicationController.instance === app)
        assertNotNull(activity.findViewById<ListView>(R.id.lvList))
        // 90 stored minutes show as 01:30 beside the app name.
        assertEquals("ChainTimer 01:30", activity.text(R.id.tvAppTitle))
        assertEquals("", activity.text(R.id.tvTime))
        assertEquals("開始", activity.text(R.id.btnTimer))
        // A first launch asks for the overlay and foreground service permissions together.
        assertArrayEquals(arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.FOREGROUND_SERVICE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun timerButtonStartsAndStopsTheCycle() {
        val activity = launch().get()
        activity.findViewById<Button>(R.id.btnTimer).performClick()

        val target = prefs.getLong("TargetTime", 0)
        // A started cycle spans 183 minutes from start to target; 50 ms allows for time passing
        // between the two readings.
        assertEquals(183 * 60_000.0, (target - DataStore.StartedTime).toDouble(), 50.0)
        assertEquals(hhmm.format(Date(DataStore.StartedTime)), activity.text(R.id.tvStartTime))
        assertEquals(hhmm.format(Date(target)), activity.text(R.id.tvEndTime))
        // The remaining 183 minutes minus a few milliseconds may read 03:02 or 03:03, so both are
        // accepted.
        assertTrue(activity.text(R.id.tvTime).matches(Regex("03:0[23]")))
        assertEquals("停止", activity.text(R.id.btnTimer))

        activity.findViewById<Button>(R.id.btnTimer).performClick()
        // Stopping writes 0 as the target time, and -1 as the default proves the key was written.
        assertEquals(0L, prefs.getLong("TargetTime", -1))
        assertEquals("", activity.text(R.id.tvEndTime))
        assertEquals("", activity.text(R.id.tvTime))
        assertEquals("開始", activity.text(R.id.btnTimer))
    }

    @Test
    fun eightHourButtonStartsAndSaves() {
        val activity = launch().get()
        activity.findViewById<Button>(R.id.btnAction).performClick()

        // The eight-hour run spans 483 minutes, three more than eight hours.
        assertEquals(483 * 60_000.0, (prefs.getLong("TargetTime", 0) - DataStore.StartedTime).toDouble(), 50.0)
        assertTrue(activity.text(R.id.tvTime).matches(Regex("08:0[23]")))
    }

    private fun typeMinutes(activity: MainActivity, text: String) {
        shadowOf(activity).clickMenuItem(R.id.action_input_time)
        // The dialog's field has no id, so findEditText walks the view tree for the first
        // EditText.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the button's posted click handling finish before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun typedMinutesAreSavedAndTextIsIgnored() {
        val activity = launch().get()
        typeMinutes(activity, "90")
        assertEquals(90, prefs.getInt("CountMinutes", 0))
        assertEquals("ChainTimer 01:30", activity.text(R.id.tvAppTitle))

        // Non-numeric text is ignored both in memory and in storage.
        typeMinutes(activity, "abc")
        assertEquals(90, DataStore.CountMinutes)
        assertEquals(90, prefs.getInt("CountMinutes", 0))
    }

    @Test
    fun settingsRoundTripSavesAndShowsNewValues() {
        val main = launch().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // The menu item must start SettingsActivity for a result rather than with a plain start.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, request.intent.component!!.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, request.intent).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        fragment.findPreference<EditTextPreference>("count_minutes")!!.text = "90"
        // Up navigation is expected to set RESULT_OK and finish, which is what lets the main
        // screen save.
        assertTrue(settings.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertTrue(settings.isFinishing)

        // Delivering the result by hand runs onActivityResult with the settings request code.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(90, prefs.getInt("CountMinutes", 0))
        assertEquals("ChainTimer 01:30", main.text(R.id.tvAppTitle))
    }

    @Test
    fun orientationSwitchesAreSavedAndShownAfterRecreate() {
        val controller = launch()
        controller.get().findViewById<Switch>(R.id.swShowPortrait).performClick()
        // The switch starts checked by default, so one click stores false.
        assertFalse(prefs.getBoolean("ShowWindowPortrait", true))

        // Putting the in-memory value back to true shows that the recreated screen reads the
        // stored false, not memory.
        DataStore.ShowWindowPortrait = true
        val activity = controller.recreate().get()
        assertFalse(activity.findViewById<Switch>(R.id.swShowPortrait).isChecked)
        // The landscape switch was never touched and keeps its default.
        assertTrue(activity.findViewById<Switch>(R.id.swShowLandscape).isChecked)
    }

    @Test
    fun storedRecordsAreListed() {
        val date = Date(1_700_000_000_000)
        // One record goes to the app's private file and the in-memory list is emptied, so the
        // adapter can only get it from the file.
        DummyDataJSON.savePrivate(app, "dummy.dat", listOf(DataDummy(1, "Alice", "0901234", date)))
        DummyDataList.setItems(emptyList())
        val list = launch().get().findViewById<ListView>(R.id.lvList)

        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Alice", row.findViewById<TextView>(R.id.tvName).text)
        assertEquals("0901234", row.findViewById<TextView>(R.id.tvInfo).text)
        // The third column shows the record date as year-month-day hours:minutes.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").format(date), row.findViewById<TextView>(R.id.tvOthers).text)
    }

    @Test
    fun floatWindowSwitchWithoutOverlayPermissionAsksForIt() {
        // Without overlay permission, a switch click must open the system overlay settings for
        // this package, show a toast and start no service.
        ShadowSettings.setCanDrawOverlays(false)
        val activity = launch().get()
        activity.findViewById<Switch>(R.id.swShowFloatWindow).performClick()

        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals("package:com.alnoro.chaintimer", request.intent.dataString)
        assertEquals("最前面表示権限が許可されていません", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)

        // A cancelled return from those settings is expected to be logged as a failure.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(ShadowLog.getLogs().any { it.msg == "Overlay Window 権限取得に失敗" })
    }

    @Test
    fun floatWindowSwitchWithOverlayPermissionStartsService() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launch().get()
        activity.findViewById<Switch>(R.id.swShowFloatWindow).performClick()

        val started: Intent = shadowOf(app).nextStartedService
        assertEquals(FloatWindowService::class.java.name, started.component!!.className)
    }

    @Test
    fun deniedPermissionResultIsLogged() {
        val activity = launch().get()
        // Request code 12 with a denial, -1, must be logged.
        activity.onRequestPermissionsResult(12, arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW), intArrayOf(-1))
        assertTrue(ShadowLog.getLogs().any { it.msg == "Denied" })
    }
}
