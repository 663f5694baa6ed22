/*
 * Checks that the app holds the overlay and foreground-service permissions, and asks for them when
 * it does not. checkPermissions returns false after asking. The activity's permission-result
 * callback should then pass its arguments to actionPermissionsResult. The shared
 * MY_PERMISSIONS_REQUEST code ties a result to that request. The two isPermissionGranted overloads
 * check a single permission without asking for it.
 */
package com.alnoro.chaintimer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat

class PermissionManager {

    companion object {
        private val TAG = PermissionManager::class.java.simpleName
        private const val MY_PERMISSIONS_REQUEST = 12
        private val permNames = arrayOf(
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.FOREGROUND_SERVICE
        )

        /**
         * Returns true only when every entry in permNames is granted. At the first missing one it
         * asks for the permissions and returns false at once, so the caller learns the outcome
         * later through actionPermissionsResult.
         */
        fun checkPermissions(activity: Activity): Boolean {
            for (permName in permNames) {
                // The overlay is allowed in the system settings, which checkSelfPermission never
                // reports; Settings.canDrawOverlays does.
                val granted = if (permName == Manifest.permission.SYSTEM_ALERT_WINDOW) Settings.canDrawOverlays(activity)
                    else activity.checkSelfPermission(permName) == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    activity.shouldShowRequestPermissionRationale(permName)
                    // Asks for the whole permNames array, not just the missing entry.
                    activity.requestPermissions(permNames, MY_PERMISSIONS_REQUEST)
                    return false
                }
            }
            return true
        }

        fun actionPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ): Boolean {
            // Results carrying any other request code are not this class's and give false.
            if (requestCode == MY_PERMISSIONS_REQUEST) {
                val permCount = grantResults.size
                DebugLog.d("actionPermissionsResult count:$permCount")
                // An empty result array, as when the request is interrupted, is a cancellation and
                // returns false.
                for (i in 0 until permCount) {
                    DebugLog.d("index: $i ${permissions[i]}")
                    // The first denial ends the loop. For example, [GRANTED, DENIED] returns false
                    // at index 1.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        DebugLog.d("Denied")
                        return false
                    }
                }
                return permCount > 0
            }

            return false
        }

        /**
         * The name is asserted non-null, so a null throws NullPointerException before any check.
         */
        fun isPermissionGranted(activity: Activity, permName: String?): Boolean =
            (PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(permName!!))

        /**
         * Goes through ContextCompat, so it accepts any Context rather than only an Activity.
         */
        fun isPermissionGranted(context: Context, permName: String): Boolean =
            (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permName))
    }

}
