/*
 * Requests the support chat thread keyed by the customer's user id and returns that thread's id.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.openCustomerSupportChatThread(
    session: UserSession
): ApiResult<String> {
    val body = """{"customerUserId":"${jsonEscape(session.id)}"}"""
    val response = request("/api/chat/context-thread", "POST", body)
    if (!response.isSuccess) return ApiResult(error = response.error)
    val data = response.json.optJSONObject("data")
    val threadId = data?.optString("id").orEmpty()
    // A blank or absent id becomes an error result instead of an empty string.
    if (threadId.isBlank()) return ApiResult(error = "Chat thread မရှိပါ")
    return ApiResult(data = threadId)
}
