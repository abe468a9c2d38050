/*
 * Sends trimmed text plus any files as a multipart post to one thread's messages endpoint.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.sendChatMessageRequest(
    text: String,
    files: List<SelectedChatFile>,
    threadId: String,
): ApiResult<Unit> {
    val message = text.trim()
    // Rejects only when both are empty, so whitespace-only text with files is sent with an empty
    // text field.
    if (message.isBlank() && files.isEmpty()) {
        return ApiResult(error = "စာသား သို့မဟုတ် file ထည့်ပါ")
    }
    val response = requestMultipart(
        "/api/chat/threads/${urlComponent(threadId)}/messages",
        mapOf("text" to message),
        files,
    )
    if (!response.isSuccess) return ApiResult(error = response.error)
    return ApiResult(data = Unit)
}
