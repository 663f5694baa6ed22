/*
 * Shows a preference screen that mirrors values held in DataStore. When the fragment builds its
 * screen, it copies the current DataStore values into the preference widgets. Edits flow back to
 * DataStore through a shared-preference change listener. That listener is registered only while
 * the fragment is resumed. Pressing Up closes the screen with RESULT_OK.
 */
package com.alnoro.chaintimer

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // After recreation, the fragment manager restores the existing fragment, so the fragment
        // is added only on first creation. Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // RESULT_OK is set whether or not anything was changed.
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Assigned in onCreatePreferences, which runs before onResume and onPause. The non-null
         * assertions there depend on that order.
         */
        private var preferences: SharedPreferences? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

            initializePrefs()
        }

        override fun onResume() {
            super.onResume()
            // Registration is paired with the removal in onPause. Preference writes made while the
            // screen is paused are not copied into DataStore.
            preferences!!.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            super.onPause()
            preferences!!.unregisterOnSharedPreferenceChangeListener(this)
        }

        /**
         * Dispatches on the key of the changed preference. It reads the new value back from the
         * widget, not from the SharedPreferences argument.
         */
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            DebugLog.d("step: $key")
            if (KEY_EDIT == key) {
                val etpref = preferenceScreen.findPreference<EditTextPreference>(key!!)
            } else if (KEY_COUNTMINUTES == key) {
                val etpref = preferenceScreen.findPreference<EditTextPreference>(key!!)
                // An empty entry or one outside the Int range leaves the value.
                etpref!!.text!!.toIntOrNull()?.let { DataStore.CountMinutes = it }
            } else if (KEY_ADD_MINUTES == key) {
                val etpref = preferenceScreen.findPreference<EditTextPreference>(key!!)
                // Same rule as the count field: "30" sets AddMinutes to 30, while an empty or
                // non-numeric text keeps the old value.
                etpref!!.text!!.toIntOrNull()?.let { DataStore.AddMinutes = it }
            } else if (KEY_TOGGLE_TIME == key) {
                val swpref = preferenceScreen.findPreference<SwitchPreferenceCompat>(key!!)
                // The switch state is copied as is, with no parsing.
                DataStore.ToggleTargetPastTime = swpref!!.isChecked
            }
        }

        /**
         * Runs from onCreatePreferences, before onResume registers the listener. So writing
         * DataStore values into the widgets here does not call onSharedPreferenceChanged and does
         * not write back to DataStore.
         */
        private fun initializePrefs() {
            //--- セットアップ
            val pref = findPreference<EditTextPreference>(KEY_EDIT)
            var editTextPreference = findPreference<EditTextPreference>(KEY_COUNTMINUTES)
            if (editTextPreference != null) {
                editTextPreference.text = DataStore.CountMinutes.toString()
                // The input type is set each time the dialog binds its EditText. TYPE_CLASS_NUMBER
                // offers a digits-only keyboard with no minus sign.
                editTextPreference.setOnBindEditTextListener { editText -> editText.inputType = InputType.TYPE_CLASS_NUMBER }
            }
            editTextPreference = findPreference<EditTextPreference>(KEY_ADD_MINUTES)
            if (editTextPreference != null) {
                editTextPreference.text = DataStore.AddMinutes.toString()
                editTextPreference.setOnBindEditTextListener { editText -> editText.inputType = InputType.TYPE_CLASS_NUMBER }
            }
            // Each lookup is null-checked, so a key absent from the preference XML is simply
            // skipped.
            val swpref = preferenceScreen.findPreference<SwitchPreferenceCompat>(KEY_TOGGLE_TIME)
            if (swpref != null) {
                swpref.isChecked = DataStore.ToggleTargetPastTime
            }
            val dialogShow = findPreference<Preference>(KEY_DIALOG)
            dialogShow?.summary = "連絡先を sdcard から読み込みする"
            // Both dialog buttons only dismiss the dialog. Returning true marks the click as
            // handled.
            dialogShow?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val builder = AlertDialog.Builder(requireContext())
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setTitle("確認")
                builder.setMessage("動作確認できましたか？")
                builder.setPositiveButton(
                    "はい"
                ) { _, _ -> }
                builder.setNegativeButton(
                    "いいえ"
                ) { _, _ -> }
                builder.create().show()
                return@OnPreferenceClickListener true
            }
        }

        /**
         * These strings must equal the keys in R.xml.root_preferences; otherwise the lookups
         * return null and changes go unmatched.
         */
        companion object {
            private const val KEY_EDIT = "signature"
            private const val KEY_COUNTMINUTES = "count_minutes"
            private const val KEY_ADD_MINUTES = "add_minutes"
            private const val KEY_INTERACT = "sync"
            private const val KEY_TOGGLE_TIME = "toggle_time"
            private const val KEY_DIALOG = "dialog_show"
        }
    }
}
