/*
 * Stores, for each version code, the time before which the update prompt stays hidden. remindLater
 * pushes that time six hours ahead, and clear removes it.
 */
package com.dalteren.tablet

import android.content.Context

class UpdateReminderStore(context: Context) {
    private val prefs = context.getSharedPreferences("dalteren_update_reminders", Context.MODE_PRIVATE)

    fun shouldPrompt(versionCode: Long): Boolean {
        // With no stored value the deadline is 0, so the prompt shows at once.
        return System.currentTimeMillis() >= prefs.getLong(key(versionCode), 0L)
    }

    fun remindLater(versionCode: Long) {
        prefs.edit().putLong(key(versionCode), System.currentTimeMillis() + 6 * 60 * 60 * 1_000L).apply()
    }

    fun clear(versionCode: Long) = prefs.edit().remove(key(versionCode)).apply()

    private fun key(versionCode: Long) = "CUSTOMER_$versionCode"
}
