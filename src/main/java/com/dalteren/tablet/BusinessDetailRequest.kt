/*
 * Loads the full job or invoice behind a summary from the admin API, picking the path from the
 * summary's kind, and parses the response's data object together with that summary.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.businessDetailRequest(summary: BusinessSummary): ApiResult<BusinessDetail> {
    val path = when (summary.kind) {
        BusinessKind.JOB -> "/api/admin/jobs/${summary.id}"
        BusinessKind.INVOICE -> "/api/admin/invoices/${summary.id}"
    }
    val response = request(path, "GET", null)
    if (!response.isSuccess) return ApiResult(null, response.error)
    val data = response.json.optJSONObject("data")
            ?: return ApiResult(null, "Detail data မရသေးပါ")
    return ApiResult(parseBusinessDetail(summary, data))
}
