/*
 * Asks the server for the chat thread tied to one job or invoice and returns that thread's id.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.openCustomerChatThread(
    detail: BusinessDetail
): ApiResult<String> {
    // Job details send jobCode, and every other kind sends invoiceCode.
    val body = if (detail.kind == BusinessKind.JOB) {
        """{"jobCode":"${jsonEscape(detail.code)}"}"""
    } else {
        """{"invoiceCode":"${jsonEscape(detail.code)}"}"""
    }
    val response = request("/api/chat/context-thread", "POST", body)
    if (!response.isSuccess) return ApiResult(error = response.error)
    val data = response.json.optJSONObject("data")
    val threadId = data?.optString("id").orEmpty()
    // A missing data object or a blank id yields an error result.
    if (threadId.isBlank()) return ApiResult(error = "Chat thread မရှိပါ")
    return ApiResult(data = threadId)
}
