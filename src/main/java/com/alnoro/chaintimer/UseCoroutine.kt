/*
 * Logs the order in which nested coroutine steps run. It launches on the Default dispatcher,
 * blocks that worker with runBlocking, switches briefly to the main thread, then sleeps and
 * cancels a separate scope.
 */
package com.alnoro.chaintimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class UseCoroutine {
    fun coroutineMediaRecord() {
        val scopeRadioRecord = CoroutineScope(Dispatchers.Default)
        DebugLog.d("開始")
        // launch returns at once, so the final log line below does not wait for this block.
        CoroutineScope(Dispatchers.Default).launch {
            DebugLog.d("開始一層")
            runBlocking {
                DebugLog.d("runBlocking 開始")
                delay(1000)
                withContext(Dispatchers.Main) {
                    DebugLog.d("開始 UI Thread")
                }

                Thread.sleep(1000)
                scopeRadioRecord.cancel()
                DebugLog.d("runBlocking 終了")
            }
            DebugLog.d("終了一層")
        }
        DebugLog.d("終了")
    }
}
