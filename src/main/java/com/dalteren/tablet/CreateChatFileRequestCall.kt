/*
 * Asks the admin API to create a customer file-upload request for a chat thread, with a fixed
 * title and a 72-hour expiry, and parses the returned data object into ChatFileRequestInfo.
 */
package com.dalteren.tablet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DalteRenApi.createChatFileRequestCall(threadId: String): ApiResult<ChatFileRequestInfo> {
    val payload =
            """
            {
              "threadId":"${jsonEscape(threadId)}",
              "title":"Customer upload request",
              "expiresInHours":72
            }
        """.trimIndent()
    val response = withContext(Dispatchers.IO) { request("/api/admin/file-requests", "POST", payload) }
    if (!response.isSuccess) return ApiResult(null, response.error)
    val data = response.json.optJSONObject("data")
            ?: return ApiResult(null, "QR request data မရသေးပါ")
    return ApiResult(parseChatFileRequest(data))
}
