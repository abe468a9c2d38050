/*
 * Keeps one session cookie in private SharedPreferences, so it survives app restarts until
 * cleared.
 */
package com.dalteren.tablet

import android.content.Context
import android.content.SharedPreferences

class SessionStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("dalteren_session", Context.MODE_PRIVATE)

    fun saveCookie(cookie: String) {
        prefs.edit().putString("cookie", cookie).apply()
    }

    fun cookie(): String? = prefs.getString("cookie", null)

    fun clear() {
        // Removes every key in this preferences file, not just the cookie.
        prefs.edit().clear().apply()
    }
}
