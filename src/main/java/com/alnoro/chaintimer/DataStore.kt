/*
 * Holds the countdown timer and its settings as process-wide mutable state in a singleton.
 * loadSetting and saveSetting copy the fields to and from the default SharedPreferences under keys
 * named after the fields, while saveDynamicData writes only TargetTime. Starting a timer sets
 * StartedTime and TargetTime in epoch milliseconds, stopping zeroes both, and the text getters
 * compare them with the current clock. The record list is read from and written to a private file
 * through DummyDataJSON, with any failure swallowed.
 */
package com.alnoro.chaintimer

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Date

// データ用のストア
object DataStore {

    // アプリ全体のデータ永続化
    private const val FILE_INNER_LIST = "dummy.dat"

    // タイマー
    var StartedTime: Long = 0
    /**
     * Epoch milliseconds at which the countdown ends; 0 means no timer is set, which
     * getCountdownTimeText checks first.
     */
    var TargetTime: Long = 0
    var ToggleTargetPastTime: Boolean = false

    // 制限時間
    var CountMinutes: Int = 180
    var UseTimeoutRingtone: Boolean = true
    var UseDialog: Boolean = true
    var Password: String = "12345678"

    // 表示・選択・オプション
    var ShowWindowPortrait = true
    var ShowWindowLandscape = true
    var AddMinutes: Int = 3

    // ディレクトリパス
    var rootPath: String = ""

    // ダイアログメッセージ
    var DialogMessage = "分周期タイムアウトしました\n再度タイマーを開始か停止を選択して下さい"

    // 設定のロード
    fun loadSetting(context: Context) {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // getString can return null for a stored null, so the current value is kept in that case.
        Password = preferences.getString("Password", Password) ?: Password
        CountMinutes = preferences.getInt("CountMinutes", CountMinutes)
        UseTimeoutRingtone = preferences.getBoolean("UseTimeoutRingtone", UseTimeoutRingtone)
        UseDialog = preferences.getBoolean("UseDialog", UseDialog)
        ShowWindowPortrait = preferences.getBoolean("ShowWindowPortrait", ShowWindowPortrait)
        ShowWindowLandscape = preferences.getBoolean("ShowWindowLandscape", ShowWindowLandscape)
        AddMinutes = preferences.getInt("AddMinutes", AddMinutes)
        // Restoring TargetTime lets a countdown outlive the process; StartedTime is not stored, so
        // it stays 0 after a fresh load.
        TargetTime = preferences.getLong("TargetTime", TargetTime)  // 実行中の時間
        ToggleTargetPastTime = preferences.getBoolean("ToggleTargetPastTime", ToggleTargetPastTime)

    }

    // 設定のセーブ
    fun saveSetting(context: Context) {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putString("Password", Password)
        editor.putInt("CountMinutes", CountMinutes)
        editor.putBoolean("UseTimeoutRingtone", UseTimeoutRingtone)
        editor.putBoolean("UseDialog", UseDialog)
        editor.putBoolean("ShowWindowPortrait", ShowWindowPortrait)
        editor.putBoolean("ShowWindowLandscape", ShowWindowLandscape)
        editor.putLong("TargetTime", TargetTime)
        editor.putInt("AddMinutes", AddMinutes)
        editor.putBoolean("ToggleTargetPastTime", ToggleTargetPastTime)

        // commit writes synchronously, so the values are persisted by the time saveSetting
        // returns.
        editor.commit()
    }

    // 動的なデータの保存
    fun saveDynamicData(context: Context) {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putLong("TargetTime", TargetTime)
        editor.commit()
    }

    // 初期化
    fun initialize(): Boolean {
        rootPath = ""

        return true
    }

    // ・ストレージのデータロード
    fun loadDataStore(context: Context) {
        try {
            // openFileInput throws when the file does not exist yet; the empty catch then leaves
            // the list as it was.
            val fis = context.openFileInput(FILE_INNER_LIST)
            val list = DummyDataJSON.loadListStream(fis)
            DummyDataList.setItems(list)

        } catch (e: Exception) {
        }

    }

    // ・ストレージのデータセーブ
    fun saveDataStore(context: Context) {
        try {
            val fos = context.openFileOutput(FILE_INNER_LIST, Context.MODE_PRIVATE)
            DummyDataJSON.saveListStream(fos, DummyDataList.items)

        } catch (e: Exception) {
        }

    }

    // アプリ全体のデータロード
    fun getDummyDataList(context: Context): List<DataDummy> {
        // The file is read only while the list is empty, so later calls return the in-memory
        // items; a missing or unreadable file leaves the items unchanged.
        if (DummyDataList.count == 0) {
            try {
                val fis = context.openFileInput(FILE_INNER_LIST)
                val list = DummyDataJSON.loadListStream(fis)
                DummyDataList.setItems(list)

            } catch (e: Exception) {
            }
        }
        return DummyDataList.items
    }

    // テキストから周期分数設定
    fun setCountMinutesFromText(text:String) {
        try {
            // Parsed as Long, then narrowed to Int; text such as "3h" only logs and leaves
            // CountMinutes unchanged.
            val m = text.toLong()

            CountMinutes = m.toInt()
            DebugLog.d("周期分数：$m")

        } catch (e: NumberFormatException) {
            DebugLog.d("NumberFormatException： $text")
        }

    }

    // タイマーを開始
    fun startCountdownTimer() {
        StartedTime = System.currentTimeMillis()
        // 周期＋追加
        val totalMinutes = CountMinutes + AddMinutes
        // Example: CountMinutes 180 plus AddMinutes 3 gives 183 minutes, so TargetTime is now plus
        // 10,980,000 ms.
        TargetTime = System.currentTimeMillis() + (totalMinutes * 60 * 1000)
    }

    // タイマーを停止
    fun stopCountdownTimer() {
        StartedTime = 0
        TargetTime = 0
    }

    // 8時間のタイマーを開始
    fun startCountdownTimer8h() {
        StartedTime = System.currentTimeMillis()
        // Example: 480 plus AddMinutes 3 gives 483 minutes, 28,980,000 ms past now.
        val totalMinutes = (8 * 60) + AddMinutes // 8時間は、480分
        TargetTime = System.currentTimeMillis() + (totalMinutes * 60 * 1000)
    }

    // 残り時間 表示
    fun getCountdownTimeText(toggle: Boolean): String {
        // タイマーが起動していない
        if (TargetTime == 0L) {
            return ""
        }
        val currentTime: Long = System.currentTimeMillis()
        val temp_left = TargetTime - currentTime
        // Integer division truncates, so 1,999 ms left gives 1 second, and anything under 1,000 ms
        // counts as timed out.
        val total_seconds = temp_left / 1000
        // タイムアウトしている
        if (total_seconds <= 0) {
            return "TimeOut"
        }

        val CHANGE_MINUTES = 3

        // Example: 7,530 s gives 2 hours and 5 minutes, shown as 02:05.
        val hours = (total_seconds / 3600)
        val mins = (total_seconds % 3600) / 60
        val secs = (total_seconds % 60)

        // 3分切ったら秒数に
        if (total_seconds <= CHANGE_MINUTES * 60) {
            // At 180 s or less, e.g. 95 s left, the text becomes "95 s" instead of hours and
            // minutes.
            return "${total_seconds} s"
        }

        val disp = String.format("%02d:%02d", hours, mins)

        if (toggle) {
            val scheduleTime = SimpleDateFormat("HH:mm")
            // 半分より終了時間の表示に切り替え
            if ((System.currentTimeMillis() / 1000) % 10 >= 5) {
                return "<" + scheduleTime.format(Date(TargetTime)) + ">"
            }
        }

        return disp
    }

    // 周期時間 表示
    fun getTotalCountMinutesText(): String {
        val minutes = CountMinutes
        val hours = minutes / 60
        val mins = (minutes % 60)
        // Example: 180 minutes gives 03:00 and 90 gives 01:30.
        return String.format("%02d:%02d", hours, mins)
    }

    // タイマー停止中？
    fun isCountdownStopped(): Boolean {
        // After loadSetting restores a nonzero TargetTime, StartedTime is still 0, so this returns
        // false.
        return StartedTime == 0L && TargetTime == 0L
    }

}
