/*
 * Posts a high-priority alert notification that clears when tapped, creating its channel first on
 * Android 8.0 and later.
 */
package com.alnoro.chaintimer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

// 通知の表示
object WrapNotify {
    private const val CHANNEL_NAME = "timer_alert"
    // The tag keeps this alert apart from the service's ongoing notification that uses the same id.
    private const val TAG = "WrapNotify"

    fun showNotify(context: Context, id: Int, text: String) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; creating one that already exists does not
        // change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_NAME,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_NAME)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .build()
        // Posting again with the same tag and id replaces the earlier alert rather than stacking a
        // second one.
        nm.notify(TAG, id, notification)
    }
}
