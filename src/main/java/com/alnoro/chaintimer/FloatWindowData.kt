/*
 * Holds the floating window's position in memory, one x/y pair for portrait and one for landscape,
 * and stores them in a private SharedPreferences file. loadDatas falls back to the current
 * in-memory values, and saveDatas writes asynchronously through apply; both first run
 * positionZeroCheckReset. setOverViewPosition and getOverViewPosition choose the pair by
 * orientation. checkPositionReset reloads from storage while either pair still equals its
 * defaults.
 */
package com.alnoro.chaintimer

import android.content.Context
import android.graphics.Point

/**
 * Data Saved Preference for Overview Window Positiion
 */
object FloatWindowData {
    @JvmField var positionPortX = DEFAULT_PORT_X
    @JvmField var positionPortY = DEFAULT_PORT_Y
    @JvmField var positionLandX = DEFAULT_LAND_X
    @JvmField var positionLandY = DEFAULT_LAND_Y
    val PREF_NAME = "FloatWindowData"
    const val DEFAULT_PORT_X = 930
    const val DEFAULT_PORT_Y = 420
    const val DEFAULT_LAND_X = 2283
    const val DEFAULT_LAND_Y = 624

    /**Load Datas */
    fun loadDatas(context: Context) {
        // ポジションの読み込み
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // A missing key leaves the field at its current value, so defaults apply only when nothing
        // was saved before.
        positionPortX = pref.getInt("positionPortX", positionPortX)
        positionPortY = pref.getInt("positionPortY", positionPortY)
        positionLandX = pref.getInt("positionLandX", positionLandX)
        positionLandY = pref.getInt("positionLandY", positionLandY)
        positionZeroCheckReset()
        DebugLog.d("WindowPos: Port:$positionPortX $positionPortY"
                +"  Lang:$positionLandX $positionLandY")
    }
    /**Save datas */
    fun saveDatas(context: Context) {
        positionZeroCheckReset()
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt("positionPortX", positionPortX)
        editor.putInt("positionPortY", positionPortY)
        editor.putInt("positionLandX", positionLandX)
        editor.putInt("positionLandY", positionLandY)
        editor.apply()
    }

    /** Set Window Position*/
    fun setOverViewPosition(isPortrait: Boolean, position: Point) {
        if (isPortrait) {
            positionPortX = position.x
            positionPortY = position.y
        } else {
            positionLandX = position.x
            positionLandY = position.y
        }
        DebugLog.d("setOverViewPosition: $isPortrait" + " " + position.x + " " + position.y )
    }

    /** Get Window Position*/
    fun getOverViewPosition(isPortrait: Boolean): Point {
        val position: Point
        if (isPortrait) {
            // A new Point is built on each call, so changing the returned object does not move the
            // stored position.
            position = Point(positionPortX, positionPortY)
        }else {
            position =  Point(positionLandX, positionLandY)
        }
        return position
    }

    /** Is all position reseted */
    val isPositionReseted: Boolean
        get() {
            var isReseted = false

            // True if either orientation is at its defaults: portrait at the defaults gives true
            // without looking at landscape.
            if (positionPortX == DEFAULT_PORT_X && positionPortY == DEFAULT_PORT_Y) {
                isReseted = true
            } else if (positionLandX == DEFAULT_LAND_X && positionLandY == DEFAULT_LAND_Y) {
                isReseted = true
            }

            return isReseted
        }

    /** Check Reset position, and Load datas */
    fun checkPositionReset(context: Context) {
        if (isPositionReseted) {
            // 一度データを再読み込みする。
            loadDatas(context)
        }
    }
    /** 値が0にセットされるケースのための対策*/
    fun positionZeroCheckReset() {
        // Only the landscape pair is checked, and both coordinates must be below 10: (5, 3) is
        // replaced by the defaults, while (0, 500) is kept.
        if (positionLandX < 10 && positionLandY < 10) {
            positionLandX = DEFAULT_LAND_X
            positionLandY = DEFAULT_LAND_Y
        }
    }
}
