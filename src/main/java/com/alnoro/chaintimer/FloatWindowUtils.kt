/*
 * Starts, stops and detects FloatWindowService, and toggles it from an Activity. toggleShowWindow
 * first asks FloatWindowPermission for overlay permission. Without it, a Toast is shown. With it,
 * the service is stopped if isServiceWorking finds it among the running services, and started if
 * not.
 */
package com.alnoro.chaintimer

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast

// Service に対しての操作関連の Util クラス
object FloatWindowUtils {

    // startService で立ち上る場合
    @JvmStatic
    fun startThisService(context: Context) {
        DebugLog.d("startThisService()")
        val intent = Intent(context, FloatWindowService::class.java)
        // From Android 8.0, a start from the background must use startForegroundService, and the
        // system then expects the service to call startForeground within a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    // stopService で停止の場合
    @JvmStatic
    fun stopThisService(context: Context) {
        DebugLog.d("stopThisService()")
        val intent = Intent(context, FloatWindowService::class.java)
        context.stopService(intent)
    }

    /**
     * サービスが現在稼働中かをチェックして返す
     */
    @JvmStatic
    fun isServiceWorking(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Getting all services
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is by fully qualified class name against every service the system lists as
            // running.
            if (FloatWindowService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun toggleShowWindow(context: Activity) {
        var isChecked = false
        if (!FloatWindowPermission.checkPermission(context)) {
            // 権限が無い場合
            Toast.makeText(context, "最前面表示権限が許可されていません",
                    Toast.LENGTH_LONG).show()
        } else {
            isChecked = isServiceWorking(context)
            if (isChecked) {
                stopThisService(context)
            } else {
                startThisService(context)
            }
        }
    }
}
