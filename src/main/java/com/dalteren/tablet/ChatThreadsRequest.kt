/*
 * Fetches chat thread summaries on the IO dispatcher, optionally filtered by a search term, and
 * parses the response's data array.
 */
package com.dalteren.tablet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DalteRenApi.chatThreadsRequest(query: String): ApiResult<List<ChatThreadSummary>> {
    // A blank or whitespace-only query becomes null, so no ?q= is added; "  ann " is trimmed and
    // sent as ?q= followed by the encoded "ann".
    val search = query.trim().takeIf { it.isNotBlank() }
    val path = "/api/chat/threads" + search?.let { "?q=${urlComponent(it)}" }.orEmpty()
    val response = withContext(Dispatchers.IO) { request(path, "GET", null) }
    if (!response.isSuccess) return ApiResult(null, response.error)
    val data = response.json.optJSONArray("data")
            ?: return ApiResult(null, "Chat list data မရသေးပါ")
    return ApiResult(parseChatThreads(data))
}
