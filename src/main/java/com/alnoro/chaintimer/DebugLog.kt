/*
 * Sends debug and error messages to the Android log under one fixed tag.
 */
package com.alnoro.chaintimer

import android.util.Log

// デバッグログ
object DebugLog {
    private const val TAG = "ChainTimer"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
