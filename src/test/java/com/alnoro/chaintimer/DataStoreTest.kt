/*
 * Checks DataStore's countdown text at remaining-time boundaries and its five-second alternation
 * with the end time. It also checks that a reloaded target time alone counts as running.
 */
package com.alnoro.chaintimer

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    @Before
    fun reset() = resetStores()

    @Test
    fun countdownTextByRemainingTime() {
        val now = System.currentTimeMillis()
        // After the reset there is no target time, so the text is empty.
        assertEquals("", DataStore.getCountdownTimeText(false))
        DataStore.TargetTime = now + 999
        // Less than one second left already counts as timed out.
        assertEquals("TimeOut", DataStore.getCountdownTimeText(false))
        DataStore.TargetTime = now + 180_900
        // 180.9 seconds left show as whole seconds, truncated to 180.
        assertEquals("180 s", DataStore.getCountdownTimeText(false))
        DataStore.TargetTime = now + 25 * 3600_000L + 181_900
        // 25 hours, 3 minutes and 1.9 seconds show as hours:minutes, 25:03.
        assertEquals("25:03", DataStore.getCountdownTimeText(false))
    }

    @Test
    fun toggleAlternatesRemainingAndEndTimeEveryFiveSeconds() {
        DataStore.TargetTime = System.currentTimeMillis() + 3600_000L + 30_000
        val endTime = "<" + SimpleDateFormat("HH:mm").format(Date(DataStore.TargetTime)) + ">"
        val seen = mutableSetOf<String>()
        // Six seconds of samples span both halves of a ten-second period.
        repeat(12) {
            val second = System.currentTimeMillis() / 1000
            val text = DataStore.getCountdownTimeText(true)
            // A sample is kept only if the second did not change across the call, so a boundary
            // tick cannot pair the text with the wrong second.
            if (second == System.currentTimeMillis() / 1000) {
                assertEquals(if (second % 10 >= 5) endTime else "01:00", text)
                seen.add(text)
            }
            Thread.sleep(500)
        }
        assertEquals(setOf("01:00", endTime), seen)
    }

    @Test
    fun reloadedTargetTimeCountsAsRunning() {
        val app = RuntimeEnvironment.getApplication()
        // Only TargetTime is stored; commit writes synchronously, before loadSetting reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("TargetTime", 1234L).commit()
        DataStore.loadSetting(app)
        assertEquals(0L, DataStore.StartedTime)
        assertFalse(DataStore.isCountdownStopped())
    }
}
