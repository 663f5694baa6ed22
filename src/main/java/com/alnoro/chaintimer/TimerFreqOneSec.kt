/*
 * Drives a single shared java.util.Timer that calls the listener's onSecond once per second on the
 * timer's own thread. stopTimer cancels it.
 */
package com.alnoro.chaintimer

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

object TimerFreqOneSec {
    private var mWatchDogTimer: Timer? = null

    fun startTimer(listener: TimerEventListener?) {
        val calendar = Calendar.getInstance()
        // Aligns the first tick to one second past the next minute. At second 15 the delay is 1 +
        // 45 = 46 s; at second 0 it is 61 s.
        val delaySeconds = 1 + (60 - calendar[Calendar.SECOND])
        val delay = delaySeconds * 1000
        mWatchDogTimer = Timer()
        mWatchDogTimer!!.schedule(object : TimerTask() {
            override fun run() {
                listener?.onSecond()
            }
        }, delay.toLong(), 1000)
    }

    fun stopTimer() {
        if (mWatchDogTimer != null) {
            mWatchDogTimer!!.cancel()
        }
    }

    interface TimerEventListener {
        fun onSecond()
    }
}
