/*
 * Robolectric tests of SettingsActivity's preference screen. Each test starts from reset stores,
 * builds the activity and takes the preference fragment from the settings container. The first
 * test checks that preferences show the current DataStore values and that edits write straight
 * back to DataStore, while rejected input leaves the stored value unchanged. The second test
 * checks that the dialog preference opens a confirm dialog.
 */
package com.alnoro.chaintimer

import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Before
    fun reset() = resetStores()

    /**
     * setup() takes the activity through create, start and resume, so the fragment is attached
     * before it is looked up.
     */
    private fun fragment(): PreferenceFragmentCompat {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
    }

    @Test
    fun showsCurrentValuesAndEditsChangeDataStore() {
        DataStore.AddMinutes = 7
        DataStore.ToggleTargetPastTime = true
        val fragment = fragment()
        val add = fragment.findPreference<EditTextPreference>("add_minutes")!!
        val toggle = fragment.findPreference<SwitchPreferenceCompat>("toggle_time")!!
        // "180" is the reset value of CountMinutes, shown as text.
        assertEquals("180", fragment.findPreference<EditTextPreference>("count_minutes")!!.text)
        assertEquals("7", add.text)
        assertTrue(toggle.isChecked)

        add.text = "5"
        toggle.isChecked = false
        // These checks read DataStore directly, so the edits must be stored as Int and Boolean as
        // soon as they are set.
        assertEquals(5, DataStore.AddMinutes)
        assertEquals(false, DataStore.ToggleTargetPastTime)

        // An emptied or too long number leaves the value.
        add.text = ""
        // 99999999999 is above Int.MAX_VALUE (2147483647), so CountMinutes keeps its reset 180.
        fragment.findPreference<EditTextPreference>("count_minutes")!!.text = "99999999999"
        assertEquals(5, DataStore.AddMinutes)
        assertEquals(180, DataStore.CountMinutes)
    }

    @Test
    fun dialogShowOpensConfirmDialog() {
        fragment().findPreference<androidx.preference.Preference>("dialog_show")!!.performClick()
        // Runs the work queued on the main thread, so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("はい", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
    }
}
