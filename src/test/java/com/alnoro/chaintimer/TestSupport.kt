package com.alnoro.chaintimer

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Puts the process-wide stores back to their first values: Robolectric keeps objects between tests. */
fun resetStores() {
    DataStore.StartedTime = 0
    DataStore.TargetTime = 0
    DataStore.ToggleTargetPastTime = false
    DataStore.CountMinutes = 180
    DataStore.UseTimeoutRingtone = true
    DataStore.UseDialog = true
    DataStore.ShowWindowPortrait = true
    DataStore.ShowWindowLandscape = true
    DataStore.AddMinutes = 3
    DummyDataList.setItems(emptyList())
    FloatWindowData.positionPortX = FloatWindowData.DEFAULT_PORT_X
    FloatWindowData.positionPortY = FloatWindowData.DEFAULT_PORT_Y
    FloatWindowData.positionLandX = FloatWindowData.DEFAULT_LAND_X
    FloatWindowData.positionLandY = FloatWindowData.DEFAULT_LAND_Y
}

/** Runs the main looper until the condition holds; real timers post to it from their threads. */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    // Counts real sleeps: Robolectric's clocks stand still unless a test moves them.
    repeat((timeoutMs / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("condition not met in $timeoutMs ms")
}
