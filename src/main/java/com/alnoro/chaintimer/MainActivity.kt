/*
 * Main screen for a repeating countdown kept in DataStore: buttons start, stop or begin an
 * eight-hour run, and switches toggle a floating window service and its portrait and landscape
 * visibility. Each handler saves to DataStore right after its change and repaints through
 * showTimerState. A one-second ticker runs only between onResume and onPause to refresh the clock.
 * Results from the settings and permission screens come back through the two result callbacks.
 */
package com.alnoro.chaintimer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.alnoro.chaintimer.databinding.ActivityMainBinding

import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Lets onActivityResult tell the settings screen's result apart from other results, such
         * as the overlay permission one.
         */
        private const val REQUEST_SETTINGS = 100
    }

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        DataStore.initialize()
        // Settings are loaded before the switches below read ShowWindowPortrait and
        // ShowWindowLandscape, so the switches show the stored choices.
        DataStore.loadSetting(this)
        PermissionManager.checkPermissions(this)

        // タイマー開始・停止
        binding.btnTimer.setOnClickListener {
            if (DataStore.isCountdownStopped()) {
                DataStore.startCountdownTimer()
            } else {
                DataStore.stopCountdownTimer()
            }
            // Saving at once keeps the stored target time in step with memory for the next
            // loadSetting. After a stop the stored value is 0.
            DataStore.saveDynamicData(this)
            showTimerState()
        }
        // 8時間のタイマー
        binding.btnAction.setOnClickListener {
            DataStore.startCountdownTimer8h()
            DataStore.saveDynamicData(this)
            showTimerState()
        }

        // フロートウィンドウ
        binding.swShowFloatWindow.setOnClickListener { FloatWindowUtils.toggleShowWindow(this) }
        // The checked state is set before the listener is attached, so this first assignment does
        // not fire a save.
        binding.swShowPortrait.isChecked = DataStore.ShowWindowPortrait
        binding.swShowPortrait.setOnCheckedChangeListener { _, isChecked ->
            DataStore.ShowWindowPortrait = isChecked
            DataStore.saveSetting(this)
        }
        binding.swShowLandscape.isChecked = DataStore.ShowWindowLandscape
        binding.swShowLandscape.setOnCheckedChangeListener { _, isChecked ->
            DataStore.ShowWindowLandscape = isChecked
            DataStore.saveSetting(this)
        }

        binding.lvList.adapter = ListAdapter(this, R.layout.list_row_card, DataStore.getDummyDataList(this))
    }

    override fun onResume() {
        super.onResume()
        binding.swShowFloatWindow.isChecked = FloatWindowUtils.isServiceWorking(this)
        showTimerState()
        // The listener runs on the timer's thread.
        TimerFreqOneSec.startTimer(object : TimerFreqOneSec.TimerEventListener {
            override fun onSecond() {
                runOnUiThread { showTimerState() }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops the ticker begun in onResume, so nothing repaints while the screen is hidden.
        TimerFreqOneSec.stopTimer()
    }

    // タイマーの状態を表示
    private fun showTimerState() {
        val format = SimpleDateFormat("HH:mm")
        // A zero time means unset and is shown as an empty field rather than as the 1970 epoch.
        binding.tvStartTime.text = if (DataStore.StartedTime != 0L) format.format(Date(DataStore.StartedTime)) else ""
        binding.tvEndTime.text = if (DataStore.TargetTime != 0L) format.format(Date(DataStore.TargetTime)) else ""
        // With the toggle on, the text alternates every five seconds between the remaining
        // hours:minutes and the end time in angle brackets, as DataStoreTest checks.
        binding.tvTime.text = DataStore.getCountdownTimeText(DataStore.ToggleTargetPastTime)
        // The app name is followed by the cycle length as hours:minutes, so 90 minutes reads
        // 01:30.
        binding.tvAppTitle.text = "${getString(R.string.app_name)} ${DataStore.getTotalCountMinutesText()}"
        binding.btnTimer.text = if (DataStore.isCountdownStopped()) "開始" else "停止"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings ->
                startActivityForResult(Intent(this, SettingsActivity::class.java), REQUEST_SETTINGS)
            R.id.action_input_time -> showInputTimeDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // 周期分数の入力
    private fun showInputTimeDialog() {
        val editText = EditText(this)
        editText.setText(DataStore.CountMinutes.toString())
        AlertDialog.Builder(this)
                .setTitle("周期（分）")
                .setView(editText)
                .setPositiveButton("OK") { _, _ ->
                    DataStore.setCountMinutesFromText(editText.text.toString())
                    // Non-numeric input such as abc leaves CountMinutes unchanged, so this save
                    // then writes the old value again.
                    DataStore.saveSetting(this)
                    showTimerState()
                }
                .setNegativeButton("キャンセル", null)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FloatWindowPermission.onActivityResultForOverlayPermission(this, requestCode, resultCode, data)
        // Only an OK return from settings is saved and repainted; a cancelled settings screen
        // changes nothing here.
        if (requestCode == REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
            DataStore.saveSetting(this)
            showTimerState()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.actionPermissionsResult(requestCode, permissions, grantResults)
    }
}
