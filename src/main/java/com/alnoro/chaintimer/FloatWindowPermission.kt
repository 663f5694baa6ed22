/*
 * Checks whether the app may draw overlay windows and, if not, opens the system screen for
 * granting that permission. It then inspects the outcome when that screen returns. checkPermission
 * starts the settings activity with a private request code, and
 * onActivityResultForOverlayPermission reacts only to results carrying that same code.
 */
package com.alnoro.chaintimer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object FloatWindowPermission {

    private const val OVERLAY_PERMISSION_REQ_CODE = 1010

    // アプリの権限を取得する確認
    // 許可されていない場合は、許可を促す画面に飛ぶ
    @JvmStatic
    fun checkPermission(activity: Activity): Boolean {
        var permitted = true
        if (!Settings.canDrawOverlays(activity)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +
                    activity.packageName))
            activity.startActivityForResult(intent,
                    OVERLAY_PERMISSION_REQ_CODE)
            // False means the permission is absent right now; the settings screen has been opened
            // but not yet answered.
            permitted = false
        }
        return permitted
    }

    // 権限要求後のActivityからのリターン時、パーミッション取得に失敗した時のみ
    // ログを出力する
    @JvmStatic
    fun onActivityResultForOverlayPermission(activity: Activity?, requestCode: Int,
            resultCode: Int, data: Intent?) {
        var isOK =true
        // requestCode が自分の発行した権限許可画面からの場合のみ
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!Settings.canDrawOverlays(activity)) {
                isOK = false
            }
        }
        if(!isOK) {
            DebugLog.d("Overlay Window 権限取得に失敗")
        }
    }
}
