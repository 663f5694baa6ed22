/*
 * One list record with a Moshi-generated JSON adapter; defaults allow an empty instance, with
 * datetime at epoch zero.
 */
package com.alnoro.chaintimer

import com.squareup.moshi.JsonClass

import java.util.Date

// データ用ダミー
@JsonClass(generateAdapter = true)
data class DataDummy(
    var id: Int = 0,     // ユーザーID
    var Name: String = "",      // 文字列データ
    var Number: String = "",
    var datetime: Date = Date(0) // 日付時間
) {

    // データを表示するデバッグ
    fun debug() {
        DebugLog.d("${id}: ${datetime}: ${Name} - ${Number}")
    }
}
