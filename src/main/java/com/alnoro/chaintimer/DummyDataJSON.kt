/*
 * Converts lists of DataDummy to and from JSON with Moshi and moves them through files. Each
 * private converter builds a fresh Moshi instance from JSONMoshi per call, using a parameterized
 * List adapter for lists. loadListStream reads a whole UTF-8 stream and parses it, while the path
 * and private-storage wrappers open the stream and return null or do nothing when opening fails.
 * Saving always writes tab-indented JSON through saveListStream, which closes the stream and
 * reports failure as false.
 */
package com.alnoro.chaintimer

import android.content.Context

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import okio.Buffer

// ダミーデータのJSON化
object DummyDataJSON {

    // ダミーデータをJSON化
    private fun toJSON(data: DataDummy):String {
        // インスタンス
        val moshi = JSONMoshi.buildMoshi()
        val adapter = moshi.adapter(DataDummy::class.java)
        // JSON文字列に変換する
        return adapter.toJson(data)
    }

    // ダミーデータのリストをJSON化
    @Throws(IOException::class)
    private fun toJSONList(list: List<DataDummy>, indent: Boolean=false):String {
        // ミューテーブルリストからフラットなリストを作成
        val builder = JSONMoshi.buildMoshi()
        // The List<DataDummy> type token keeps the element type, so Moshi can pick the DataDummy
        // adapter for each element.
        val listType = Types.newParameterizedType(List::class.java, DataDummy::class.java)
        val adapter: JsonAdapter<List<DataDummy>> = builder.adapter(listType)
        var jsonString: String?
        // インデントをつけるか
        if (indent) {
            val buffer = Buffer()
            val writer = JsonWriter.of(buffer)
            // A tab indent makes Moshi pretty-print the array; readUtf8 then drains the buffer
            // into the returned string.
            writer.indent = "\t"
            adapter.toJson(writer, list)
            jsonString = buffer.readUtf8()
        } else {
            jsonString = adapter.toJson(list)
        }

        return jsonString
    }

    // JSON文字列をダミーデータに変換
    @Throws(IOException::class)
    private fun fromJSON(text:String):DataDummy? {
        val moshi = JSONMoshi.buildMoshi()
        val adapter = moshi.adapter(DataDummy::class.java)
        return adapter.fromJson(text)
    }

    // JSON文字列をダミーデータのリストに変換
    @Throws(IOException::class)
    private fun fromJSONList(text:String):List<DataDummy>? {
        val moshi = JSONMoshi.buildMoshi()
        val listType = Types.newParameterizedType(List::class.java, DataDummy::class.java)
        val adapter: JsonAdapter<List<DataDummy>> = moshi.adapter(listType)
        return adapter.fromJson(text)
    }

    // 内部ストレージからのロード
    @Throws(IOException::class)
    fun loadListStream(fis: FileInputStream?):List<DataDummy> {
        var ret = mutableListOf<DataDummy>()
        // A null stream yields an empty list rather than an error.
        if (fis == null)
            return ret

        val br = BufferedReader(InputStreamReader(fis, StandardCharsets.UTF_8))
        br.use {
            // readText loads the whole file into memory before parsing.
            val text = it.readText()
            // A JSON null literal parses to null and leaves the list empty; malformed JSON throws
            // to the caller.
            val item = fromJSONList(text)
            if (item != null) {
                ret.addAll(item)
            }
            it.close()
        }
        fis.close()
        return ret
    }

    // ストレージからのロード
    fun loadFile(path:String):List<DataDummy>? {
        var f = File(path)
        if (f.exists()) {
            try {
                val fis = FileInputStream(f)
                // Only IOException is caught here; other exceptions raised while parsing reach the
                // caller.
                return loadListStream(fis)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    // 内部ストレージへのセーブ
    fun saveListStream(fos: FileOutputStream, list: List<DataDummy>):Boolean {
        var ret = true
        try {
            val scriptString = toJSONList(list, true)
            // Kotlin's toByteArray encodes as UTF-8 by default, matching the UTF-8 reader in
            // loadListStream.
            fos.write(scriptString.toByteArray())
            fos.close()

        } catch (e:Exception) {
            DebugLog.e(e.message!!)
            ret = false
        }
        return ret
    }

    // ストレージへのセーブ
    @Throws(FileNotFoundException::class)
    fun saveFile(strPath: String, list: List<DataDummy>) {
        // An empty list writes nothing, so an existing file at the path keeps its old contents.
        if (list.isEmpty())
            return

        val fos = FileOutputStream(strPath)

        saveListStream(fos, list)
    }

    // ローカルストレージからのロード
    fun loadPrivate(context: Context, name:String): List<DataDummy>? {
        // Stays null when the file cannot be opened or parsed, so callers can tell that case from
        // an empty list.
        var list:List<DataDummy>? = null
        try {
            val fis = context.openFileInput(name)
            list = loadListStream(fis)

        } catch (e: Exception) {
        }
        return list
    }

    // ローカルストレージへのセーブ
    fun savePrivate(context: Context, name:String, list: List<DataDummy>) {
        try {
            val fos = context.openFileOutput(name, Context.MODE_PRIVATE)

            // The Boolean from saveListStream is not returned; a failed write shows only in the
            // log.
            saveListStream(fos, list)

        } catch (e: Exception) {
        }
    }

}
