/*
 * Builds a Moshi instance that writes Date fields as formatted text and handles other types by
 * reflection over Kotlin classes. Factories added with addLast are consulted after those added
 * with add, so DateJsonAdapter handles Date.
 */
package com.alnoro.chaintimer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object JSONMoshi {

    /** build Moshi object */
    fun buildMoshi(): Moshi {
        return Moshi.Builder()
                .add(Date::class.java, DateJsonAdapter())
                .addLast(KotlinJsonAdapterFactory()).build()
    }

    class DateJsonAdapter : JsonAdapter<Date>() {
        private val dateFormat = "yyyy-MM-dd HH:mm:ss"
        private val sdFormat = SimpleDateFormat(dateFormat, Locale.JAPAN)

        /**
         * SimpleDateFormat keeps internal state and is not thread-safe, so both conversions lock
         * the adapter instance that owns it.
         */
        @Synchronized
        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader): Date? {
            val dateAsString = reader.nextString()
            return sdFormat.parse(dateAsString)
        }

        @Synchronized
        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, value: Date?) {
            writer.value(sdFormat.format(value))
        }
    }
}
