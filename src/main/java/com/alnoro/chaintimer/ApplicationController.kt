/*
 * Keeps a static reference to the running Application object, set in onCreate, so other code can
 * reach it without a Context.
 */
package com.alnoro.chaintimer

import android.app.Application

class ApplicationController : Application() {

    // インスタンス復帰
    companion object {
        @get:Synchronized
        var instance: ApplicationController? = null
            private set
    }

    // Applicationが起動した時のイベント
    override fun onCreate() {
        super.onCreate()
        // インスタンス化しておく
        instance = this

        DebugLog.d("ApplicationController.onCreate")

    }
}
