package com.alnoro.chaintimer

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UseCoroutineTest {
    @Test
    fun stepsRunInOrderThroughTheMainThread() {
        UseCoroutine().coroutineMediaRecord()
        // The main looper has to run for the hop to Dispatchers.Main to finish.
        idleUntil { ShadowLog.getLogsForTag("ChainTimer").any { it.msg == "終了一層" } }

        // "終了" is logged when launch returns, so it may come anywhere after "開始".
        val steps = ShadowLog.getLogsForTag("ChainTimer").map { it.msg }.dropWhile { it != "開始" }
        assertEquals(listOf("開始", "終了"), steps.filter { it == "開始" || it == "終了" })
        assertEquals(listOf("開始一層", "runBlocking 開始", "開始 UI Thread", "runBlocking 終了", "終了一層"),
            steps.drop(1).filter { it != "終了" })
    }
}
