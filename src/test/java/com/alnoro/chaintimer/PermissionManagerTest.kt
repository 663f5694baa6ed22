/*
 * Checks PermissionManager both ways. Nothing is requested when the overlay is allowed in settings
 * and the foreground service permission is granted. A permission result counts as granted only for
 * its own request code with a non-empty, fully granted list.
 */
package com.alnoro.chaintimer

import android.Manifest
import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {
    private val granted = PackageManager.PERMISSION_GRANTED
    private val denied = PackageManager.PERMISSION_DENIED

    @Test
    fun grantedPermissionsAreNotRequestedAgain() {
        val app = RuntimeEnvironment.getApplication()
        // The overlay is allowed in the system settings, not granted as a runtime permission.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // With everything granted, launching MainActivity leaves no permission request behind.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertTrue(PermissionManager.checkPermissions(activity))
        assertTrue(PermissionManager.isPermissionGranted(activity, Manifest.permission.FOREGROUND_SERVICE as String?))
        // CAMERA was never granted, so the check reports false.
        assertFalse(PermissionManager.isPermissionGranted(app, Manifest.permission.CAMERA))
    }

    @Test
    fun resultIsGrantedOnlyForOwnRequestWithNoDenial() {
        val perms = arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.FOREGROUND_SERVICE)
        // Code 12 with every entry granted is the only passing case here; one denial, an empty
        // result or another code all fail.
        assertTrue(PermissionManager.actionPermissionsResult(12, perms, intArrayOf(granted, granted)))
        assertFalse(PermissionManager.actionPermissionsResult(12, perms, intArrayOf(granted, denied)))
        assertFalse(PermissionManager.actionPermissionsResult(12, emptyArray(), intArrayOf()))
        assertFalse(PermissionManager.actionPermissionsResult(13, perms, intArrayOf(granted, granted)))
    }
}
