/*
 * Maps the summary's kind to jobs or invoices under the customer business-records path, then
 * parses the data object with the summary; any kind other than JOB uses invoices.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.customerBusinessDetailRequest(summary: BusinessSummary): ApiResult<BusinessDetail> {
    val resource = if (summary.kind == BusinessKind.JOB) "jobs" else "invoices"
    val response = request("/api/customer/business-records/$resource/${summary.id}", "GET", null)
    if (!response.isSuccess) return ApiResult(null, response.error)
    val data = response.json.optJSONObject("data")
            ?: return ApiResult(null, "Detail data မရသေးပါ")
    return ApiResult(parseBusinessDetail(summary, data))
}
