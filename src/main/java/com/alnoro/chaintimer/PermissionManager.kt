package com.alnoro.chaintimer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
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
         * Stops at the first missing permission and requests the whole list; false means a request
         * is in flight and the answer arrives through actionPermissionsResult.
         */
        fun checkPermissions(activity: Activity): Boolean {
            for (permName in permNames) {
                if (activity.checkSelfPermission(permName) != PackageManager.PERMISSION_GRANTED) {
                    activity.shouldShowRequestPermissionRationale(permName)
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
            // Results for any other request code return false.
            if (requestCode == MY_PERMISSIONS_REQUEST) {
                val permCount = grantResults.size
                DebugLog.d("actionPermissionsResult count:$permCount")
                // An empty result array, as when the request is interrupted, skips the loop and
                // returns true.
                for (i in 0 until permCount) {
                    DebugLog.d("index: $i ${permissions[i]}")
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        DebugLog.d("Denied")
                        return false
                    }
                }
                return true
            }

            return false
        }

        /**
         * A null name throws here.
         */
        fun isPermissionGranted(activity: Activity, permName: String?): Boolean =
            (PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(permName!!))

        fun isPermissionGranted(context: Context, permName: String): Boolean =
            (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permName))
    }

}
