/*
 * Formats the current time and parses full timestamps, making a fresh SimpleDateFormat on each
 * call because that class isn't thread-safe.
 */
package com.solrorel.headache.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private const val FULL = "yyyy-MM-dd HH:mm:ss"

    /** Today, yyyy-MM-dd. */
    val dateShort: String get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    /** Now, yyyy-MM-dd HH:mm:ss. */
    val dateStr: String get() = SimpleDateFormat(FULL, Locale.CHINA).format(Date())

    /** Parses yyyy-MM-dd HH:mm:ss; null when [date] is null or not in that form. */
    fun getDate(date: String?): Date? = try {
        date?.let { SimpleDateFormat(FULL, Locale.CHINA).parse(it) }
    } catch (e: ParseException) {
        // A string that lacks the time part, such as a bare date, fails to parse and gives null.
        null
    }
}
