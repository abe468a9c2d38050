/*
 * Wraps a JSON body with an optional cookie and error message.
 */
package com.dalteren.tablet

import org.json.JSONObject

data class HttpResponse(val json: JSONObject, val cookie: String? = null, val error: String? = null) {
    /**
     * True only when no error was set; the JSON body is not checked.
     */
    val isSuccess: Boolean
        get() = error == null
}
