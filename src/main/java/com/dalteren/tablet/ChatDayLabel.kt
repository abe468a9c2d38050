package com.dalteren.tablet

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Patterns run from most to least specific. parse accepts a prefix and ignores trailing text, so
 * an offset-less pattern tried first would silently drop the offset.
 */
private val chatTimestampPatterns = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
)

/** Reads a server timestamp (ISO 8601; without an offset it is UTC), or null when it is not one. */
private fun String.chatDate(): Date? {
    for (pattern in chatTimestampPatterns) {
        // A fresh formatter is built for each attempt. SimpleDateFormat instances are not
        // thread-safe, so none is shared.
        val format = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
            isLenient = false
        }
        runCatching { format.parse(this) }.getOrNull()?.let { return it }
    }
    return null
}

/**
 * The formatter uses the device's default time zone, so keys, labels and times come out in local
 * time.
 */
private fun Date.localFormat(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)

/** The local day of a message, e.g. 2024-05-01; messages with the same key share a date divider. */
internal fun String.chatDayKey(): String = chatDate()?.localFormat("yyyy-MM-dd") ?: take(10)

/** Today, Yesterday or the date of the local day. */
internal fun String.chatDayLabel(): String {
    val date = chatDate() ?: return take(10)
    val day = Calendar.getInstance()
    val key = date.localFormat("yyyy-MM-dd")
    if (key == day.time.localFormat("yyyy-MM-dd")) return "Today"
    // Calendar handles month and year ends, so "Yesterday" stays correct on the first day of a
    // month.
    day.add(Calendar.DAY_OF_YEAR, -1)
    if (key == day.time.localFormat("yyyy-MM-dd")) return "Yesterday"
    return date.localFormat("d MMM yyyy")
}

/** The local time of day, e.g. 14:05. */
internal fun String.chatTimeLabel(): String = chatDate()?.localFormat("HH:mm") ?: ""
