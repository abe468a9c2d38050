/*
 * Posts a cancellation with the escaped reason to the cancel sub-path that businessPath builds for
 * the record, returning Unit on success or the response error.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.cancelBusinessRequest(
    reason: String,
    detail: BusinessDetail
): ApiResult<Unit> {
    val payload = """{"reason":"${jsonEscape(reason)}"}"""
    val response = request(
        "${businessPath(detail.kind, detail.id)}/cancel",
        "POST",
        payload
    )
    return if (response.isSuccess) ApiResult(Unit) else ApiResult(null, response.error)
}
