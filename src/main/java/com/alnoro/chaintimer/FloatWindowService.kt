/*
 * Keeps a small timer window floating over other apps and an ongoing notification that shows the
 * countdown kept in DataStore, all run as a foreground service. onStartCommand loads stored
 * settings and positions and enters the foreground. On the first start only, it inflates the
 * overlay and starts a one-second Timer whose ticks are posted to a main-thread Handler that runs
 * actionTimeCount. Each tick refreshes the clock and countdown texts, checks DataStore.TargetTime
 * for timeout, updates the notification and counts down a temporary hide. On timeout an overlay
 * dialog or a toast appears, and the dialog starts a repeating bell that each of its buttons
 * cancels.
 */
package com.alnoro.chaintimer

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.Point
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class FloatWindowService : Service() {
    companion object {
        /**
         * Set in onCreate from the display density truncated to an Int, so a density of 2.625 is
         * stored as 2.
         */
        private var dpScale = 0
    }

    /**
     * One id for the foreground notification and its later replacements in notifyUpdateMessage;
     * the same id is also passed to WrapNotify.showNotify on timeout.
     */
    private val NOTIFY_ID = 111
    /**
     * Used as the notification channel id; the name users see is the app name given when the
     * channel is created.
     */
    private val CHANNEL_NAME = "timer_silent"

    /**
     * Returning null means clients cannot bind; the service only runs through start requests.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Assigned in onCreate, which runs before any onStartCommand, so startForegroundService and
     * notifyUpdateMessage can use it.
     */
    private lateinit var nm :NotificationManager

    override fun onCreate() {
        super.onCreate()
        dpScale = resources.displayMetrics.density.toInt()

        nm =  getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Settings and window positions are reloaded and startForeground is called on every start
     * request, while the view and the tick timer are created only once per service instance.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugLog.d("onStartCommand()")
        val context = applicationContext

        DataStore.loadSetting(context)
        FloatWindowData.loadDatas(context)
        FloatWindowData.positionZeroCheckReset()
        startForegroundService()

        // A repeated start keeps the overlay and the timer that the first one made.
        if (view == null) {
            initializeView()

            startOneSecondFreqTimer()
        }
        // Applies the per-orientation show or hide setting on every start, so a start request
        // after a settings change takes effect at once.
        showFloatWindowOrientation()

        DebugLog.d("3秒 = " + TimeUnit.MINUTES.toMillis(3) + " msec")

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null intent on restart is harmless.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        DebugLog.d("onDestroy")
        // Cancels the tick timer, drops the foreground notification and removes the overlay from
        // the window manager.
        actionFinish()
    }

    private fun actionFinish() {
        mFrequencyTimer?.cancel()

        stopForeground(true)
        windowManager?.removeView(view)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape is treated as portrait when choosing which stored
        // position to move the window to.
        FloatWindowData.checkPositionReset(applicationContext)
        FloatWindowData.positionZeroCheckReset()
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.d( "LANDSCAPE")
            changeOrientationPosition(false)
        } else {
            DebugLog.d( "PORTRAIT")
            changeOrientationPosition(true)
        }

        showFloatWindowOrientation()
    }

    /**
     * Both fields feed createNotification; notifyMessage also keeps the last text posted so
     * notifyUpdateMessage can skip unchanged updates.
     */
    private var notifyTitle = "ChainTimer 探索"
    private var notifyMessage = "Countdown Time"

    private fun startForegroundService() {
        DebugLog.d("startForegroundService()")

        val context = applicationContext
        notifyTitle = "${context.getString(R.string.app_name)} 探索中…"

        // Notification チャンネル
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is silenced and does not vibrate, so the frequent notification updates
            // make no sound; setOnlyAlertOnce in the builder does the same for replacements.
            val channel = NotificationChannel(CHANNEL_NAME, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT).apply {
                setSound(null, null)
                enableVibration(false)
                setShowBadge(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            // Channels exist only from Android O, and the channel must be created before a
            // notification that names it is posted.
            nm.createNotificationChannel(channel)
        }

        // Notification を生成してForgroundサービスを開始
        startForeground(NOTIFY_ID, createNotification())
    }

    /**
     * Builds from the current notifyTitle and notifyMessage fields, so callers must update those
     * fields before calling; the large icon is decoded again on every build.
     */
    private fun createNotification() : Notification {
        DebugLog.d("startForegroundService()")

        val context = applicationContext

        val largeIconBitmap = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.ic_launcher)

        // Notification生成
        return NotificationCompat.Builder(context, CHANNEL_NAME)
                .setContentTitle(notifyTitle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIconBitmap)
                .setContentText(notifyMessage)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setContentIntent(buildPendingIntent())
                .build()
    }

    private var windowManager: WindowManager? = null
    private var view: View? = null
    /**
     * Difference between the window's screen position and the touch point at ACTION_DOWN, added to
     * each later raw touch point while dragging.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    private var originalXPos = 0
    private var originalYPos = 0
    private var overlayedView: View? = null
    /**
     * Set true once an ACTION_MOVE arrives, so that ACTION_UP can tell a drag from a tap.
     */
    private var moving = false

    private fun initializeView() {
        DebugLog.d("initializeView()")

        val layoutInflater = LayoutInflater.from(this)

        // ビューの位置や大きさを設定
        val type: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require the overlay window type; older versions use the
            // system-alert type. Both need the draw-over-other-apps permission.
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }

        windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside the window pass through to other apps.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        )

        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner,
        // the same frame as the raw touch coordinates used for dragging.
        params.gravity = Gravity.START or Gravity.TOP

        val pos = FloatWindowData.getOverViewPosition(isScreenDirectionPortrait())
        params.x = pos.x
        params.y = pos.y

        // レイアウトをView化
        view = layoutInflater.inflate(R.layout.view_floatbox, null)
        // Both fields refer to the same inflated view.
        overlayedView = view

        windowManager?.addView(view, params)

        // 時刻表示
        tvTime = view?.findViewById(R.id.tvTime)
        tvTime?.text = "00:00:00"
        tvTime?.isClickable = true
        // A tap copies DataStore.Password to the clipboard and shows it with the countdown's end
        // time.
        tvTime?.setOnClickListener {
            val word = DataStore.Password
            actionWordSetClipboard(word)
        }

        tvTime?.textSize = 15f
        tvTime?.setOnLongClickListener {
            DebugLog.d("onLongClick tvTime")

            // Returning false leaves the long press unconsumed, so releasing it still fires the
            // click listener above.
            return@setOnLongClickListener false
        }

        // 通知情報をまとめたメッセージをテキスト表示
        tvMemo = view?.findViewById(R.id.tvMemo)
        tvMemo?.text = DataStore.getTotalCountMinutesText()
        tvMemo?.isClickable = false
        tvMemo?.setOnLongClickListener {
            DebugLog.d("onLongClick tvMemo")

            // Hides the whole overlay; actionTimeCount shows it again after 30 ticks.
            actionStartHideWindow()
            return@setOnLongClickListener false
        }

        // Viewの移動
        view?.setOnTouchListener { _, event ->
            DebugLog.d("onTouch")

            // Example: window at (100, 200) and touch down at raw (130, 215) give an offset of
            // (-30, -15); moving the finger to (230, 415) puts the window at (200, 400).
            if (event.action == MotionEvent.ACTION_DOWN) {
                DebugLog.d("ACTION_DOWN")
                moving = false
                val location = IntArray(2)
                overlayedView!!.getLocationOnScreen(location)
                originalXPos = location[0]
                originalYPos = location[1]
                offsetX = originalXPos - event.rawX
                offsetY = originalYPos - event.rawY
                DebugLog.d("Down Offset: " + offsetX + ", " + offsetY)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val x = event.rawX
                val y = event.rawY

                val newX = (offsetX + x).toInt()
                val newY = (offsetY + y).toInt()

                val params = overlayedView!!.layoutParams as WindowManager.LayoutParams

                params.x = newX
                params.y = newY

                windowManager!!.updateViewLayout(overlayedView, params)
                moving = true

                // The position for the current orientation is updated in memory on every move; it
                // is written to storage only on ACTION_UP.
                FloatWindowData.setOverViewPosition(isScreenDirectionPortrait(), Point(params.x, params.y))
            } else if (event.action == MotionEvent.ACTION_UP) {
                DebugLog.d("ACTION_UP")
                FloatWindowData.saveDatas(applicationContext)

                // After a drag the event is consumed so it does not count as a click; a tap
                // without movement is passed on as a click of the root view.
                if (moving) {
                    return@setOnTouchListener true
                } else {
                    view!!.performClick()
                }
            }
            false
        }

        // フォーカス変更のイベント処理
        view?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            DebugLog.d("onfocusChange: $v flag:$hasFocus")
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates it, here the main thread, so posted
     * work can touch views.
     */
    private var handler = Handler()
    private var mFrequencyTimer: Timer? = null

    private fun startOneSecondFreqTimer() {
        DebugLog.d("startOneSecondFreqTimer()")

        val cal: Calendar = Calendar.getInstance()
        // Aligns ticks to whole seconds plus one extra second. At 12:00:00.350 the delay is 1000 -
        // 350 + 1000 = 1650 ms, so the first tick comes at 12:00:02.000.
        val firstExecuteDelay = 1000 - cal.get(Calendar.MILLISECOND) + 1000

        handler = Handler()
        mFrequencyTimer = Timer().apply {
            // TimerTask runs on the Timer's own thread, so the work is posted to the handler to
            // run on the main thread. schedule with a period is fixed-delay, so late ticks are not
            // caught up.
            schedule(object : TimerTask() {
                override fun run() {
                    handler.post {
                        actionTimeCount()
                    }
                }
            }, firstExecuteDelay.toLong(), 1000) // ミリ秒単位
        }
    }

    private fun actionTimeCount() {
        val tf = SimpleDateFormat("HH:mm:ss")
        val newText = tf.format(Date())

        // The text is set only when the shown second changes, which avoids needless relayouts.
        if (newText != tvTime?.text.toString()) {
            tvTime?.text = newText
        }

        // actionTimeout runs before stopCountdownTimer, so the timeout text and dialog message are
        // built from DataStore values read before the stop.
        if (checkTimeOut(DataStore.TargetTime)) {
            // タイムアウト
            actionTimeout()
            DataStore.stopCountdownTimer()
        }

        showCountDownTime()
        notifyUpdateMessage()

        // A nonzero value counts the remaining seconds of a temporary hide. Starting from 30, the
        // overlay is shown again on the 30th tick.
        if (hideWindowSecond > 0) {
            hideWindowSecond --

            if (hideWindowSecond == 0) {
                overlayedView?.visibility = View.VISIBLE
            }
        }
    }

    private var tvTime: TextView? = null
    private var tvMemo: TextView? = null

    private fun actionTimeout() {
        val context = applicationContext

        // Settings are reloaded here so that sound and dialog choices changed elsewhere apply to
        // this timeout.
        DataStore.loadSetting(context)

        val text = "TimeOut!!(${DataStore.CountMinutes})"
        WrapNotify.showNotify(context, NOTIFY_ID, text)

        if (DataStore.UseTimeoutRingtone) {
            // The default notification sound is looked up and played on an AsyncTask background
            // thread rather than on the main thread that runs this tick.
            val asyncTask = object : AsyncTask<Int, Int, Int>() {
                // バックグランド処理
                override fun doInBackground(vararg params: Int?): Int? {
                    val alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    DebugLog.d("getPath(): " + alarmTone.path)
                    DebugLog.d("getEncodedPath(): " + alarmTone.encodedPath)
                    val ringtoneAlarm = RingtoneManager.getRingtone(applicationContext, alarmTone)
                    ringtoneAlarm.play()

                    return 0
                }

                override fun onProgressUpdate(vararg values: Int?) {
                    super.onProgressUpdate(*values)
                }

                override fun onPostExecute(result: Int?) {
                    super.onPostExecute(result)
                }
            }

            asyncTask.execute()
        }

        // The choice is between an overlay dialog with a repeating bell and a long toast centered
        // on screen with the same timeout text.
        if (DataStore.UseDialog) {
            showDialog()
        } else {
            val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    private var mBellTimer: Timer? = null

    private fun showDialog() {
        // The dialog cannot be cancelled by back or by an outside touch, so only its three buttons
        // close it. Each button changes the countdown, saves it with saveDynamicData and cancels
        // the bell.
        val dialog = AlertDialog.Builder(this).setTitle("Timeout!!")
                .setCancelable(false)
                .setMessage("${DataStore.CountMinutes} ${DataStore.DialogMessage}")
                .setPositiveButton("再開始")
                { di, _ ->
                    DataStore.startCountdownTimer()
                    DataStore.saveDynamicData(applicationContext)

                    mBellTimer?.cancel()

                    di.dismiss()
                }
                .setNeutralButton("8時間探索")
                { di, _ ->
                    DataStore.startCountdownTimer8h()
                    DataStore.saveDynamicData(applicationContext)

                    mBellTimer?.cancel()

                    di.dismiss()
                }
                .setNegativeButton("停止")
                { di, _ ->
                    DataStore.stopCountdownTimer()
                    DataStore.saveDynamicData(applicationContext)

                    mBellTimer?.cancel()

                    di.dismiss()
                }
                .setIcon(R.mipmap.ic_launcher)
                .create()

        // A Service has no activity window, so the dialog's window is given the overlay type
        // before show(), or it could not be displayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
        // The bell starts only once the dialog is visible; toasts get no bell.
        startFrequencyNotifyBell()
    }

    private fun showFloatWindowOrientation() {
        val configuration = resources.configuration
        // Orientations other than portrait and landscape leave the current visibility as it is.
        when (configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val visibility = if (DataStore.ShowWindowPortrait) View.VISIBLE else View.GONE
                overlayedView?.visibility = visibility
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val visibility = if (DataStore.ShowWindowLandscape) View.VISIBLE else View.GONE
                overlayedView?.visibility = visibility
            }
        }
    }

    private fun isScreenDirectionPortrait(): Boolean {
        val configuration = resources.configuration
        return (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    private fun changeOrientationPosition(isPortrait: Boolean) {
        FloatWindowData.checkPositionReset(applicationContext)
        FloatWindowData.positionZeroCheckReset()

        val pos = FloatWindowData.getOverViewPosition(isPortrait)

        // Moves the window to the stored position for the given orientation; the resets above are
        // the same pair onConfigurationChanged has already run.
        val params = overlayedView!!.layoutParams as WindowManager.LayoutParams
        params.x = pos.x
        params.y = pos.y

        windowManager?.updateViewLayout(overlayedView, params)
    }

    private fun actionWordSetClipboard(word: String) {
        val context = applicationContext
        // Clip Board
        setClipboardText(context, word)

        val tf = SimpleDateFormat("HH:mm")
        // A TargetTime of 0 marks a paused countdown, so no end time is appended to the toast.
        val textEndTime = if (DataStore.TargetTime != 0L)
            tf.format(Date(DataStore.TargetTime))
        else ""
        Toast.makeText(context, "Clip「$word」$textEndTime", Toast.LENGTH_LONG).show()
    }

    private fun setClipboardText(context: Context, string: String) {
        val item = ClipData.Item(string)
        val mimetype = arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)
        // Plain-text clip with the label "text_data".
        val clipdata = ClipData(ClipDescription("text_data", mimetype), item)
        val clipboardmanager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardmanager.setPrimaryClip(clipdata)
    }

    // 制限時間を超えたか判定
    private fun checkTimeOut(targetTime: Long): Boolean {
        // Integer division truncates toward zero, so anything under one second left counts as
        // timed out. A target 500 ms ahead gives 500 / 1000 = 0, which returns true.
        if (targetTime == 0L) {
            // 一時停止なので判定無し
            return false
        }

        val nowTime = System.currentTimeMillis()
        val elapsedTime: Long = (targetTime - nowTime) / 1000
        return elapsedTime <= 0
    }

    private fun showCountDownTime() {
        val newText = DataStore.getCountdownTimeText(DataStore.ToggleTargetPastTime)

        // An empty countdown text hides the memo line entirely.
        tvMemo?.visibility = if (newText.length == 0) View.GONE else View.VISIBLE

        if (tvMemo?.text != newText) {
            tvMemo?.text = newText
        }
    }

    private fun startFrequencyNotifyBell() {
        // With a one-minute delay and a one-minute period, the bell rings at about minutes 1
        // through 5 after the dialog appears. The timer cancels itself after the fifth ring unless
        // a dialog button cancels it first.
        val DELAY = 1000 * 60.toLong()
        val FREQ_TIME = 1000 * 60.toLong()
        var count = 0

        mBellTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    val alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val ringtoneAlarm = RingtoneManager.getRingtone(applicationContext, alarmTone)
                    ringtoneAlarm.play()

                    // count is captured by the task and changed only on the Timer's thread.
                    count ++
                    if (count >= 5) {
                        mBellTimer?.cancel()
                    }
                }
            }, DELAY, FREQ_TIME)
        }
    }

    private var hideWindowSecond = 0

    private fun actionStartHideWindow() {
        // Counted in ticks of the one-second timer, so this is roughly 30 seconds.
        hideWindowSecond = 30

        overlayedView?.visibility = View.GONE
    }

    /**
     * Tapping the notification opens MainActivity. SINGLE_TOP reuses an instance already on top of
     * its task. FLAG_IMMUTABLE is required when targeting Android 12 or later.
     */
    private fun buildPendingIntent(): PendingIntent? {
        // ContentIntent
        val intent = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(this, 0, intent, flags)
    }

    private fun notifyUpdateMessage() {
        val newMessage = formatNotifyMessage()
        // Reposting under the same id replaces the notification, and this happens only when the
        // text changes. That is about once a minute while the countdown is above three minutes and
        // once a second below it.
        if (notifyMessage != newMessage) {
            notifyMessage = newMessage
            nm.notify(NOTIFY_ID, createNotification())
        }
    }

    /**
     * Example: target 15:30 and now 14:05:20 leave 5,080,000 ms, which formats as "01:24", giving
     * "至 15:30 － 残 01:24". When the countdown is stopped the fixed 停止中… text is returned whatever
     * the times are.
     */
    private fun formatNotifyMessage(): String {
        val targetTime : Long = DataStore.TargetTime
        val nowTime : Long = System.currentTimeMillis()
        val remainTime = targetTime - nowTime

        val rest_text: String = if (remainTime <= 0) {
            "TimeOut"
        } else {
            formatRemainTime(remainTime)
        }

        val newMessage = if (DataStore.isCountdownStopped()) {
            "停止中…"
        } else {

            "至 ${formatTimeoutAt(targetTime)} － 残 $rest_text"
        }

        return newMessage
    }

    fun formatTimeoutAt(endMs: Long): String {
        // Hours and minutes are read in the device's default time zone on a 24-hour clock.
        val c = Calendar.getInstance().apply { timeInMillis = endMs }
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    fun formatRemainTime(remainMs: Long): String {
        // Above 180000 ms the text is hours and minutes with the minutes truncated: 5,080,000 ms
        // gives 84 minutes, shown as "01:24". At or below that it shows seconds rounded up: 180000
        // ms gives "180 sec" and 1 ms gives "  1 sec".
        return if (remainMs > TimeUnit.MINUTES.toMillis(3)) {
            val m = remainMs / 60000L
            "%02d:%02d".format(m / 60, m % 60)
        } else {
            // Adding 999 makes the division round up. Negative input is clamped, so -5000 gives
            // -4001 / 1000 = -4, which becomes 0.
            val s = ((remainMs + 999) / 1000).coerceAtLeast(0)
            "%3d sec".format(s)
        }
    }
}
