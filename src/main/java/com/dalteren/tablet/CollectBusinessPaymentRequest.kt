/*
 * Records a payment against a job or invoice. It checks the payment method and amount, builds a
 * JSON body that uses the current time as the payment date, and posts it to the record's pay
 * sub-path on the IO dispatcher, returning Unit or the response error.
 */
package com.dalteren.tablet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DalteRenApi.collectBusinessPaymentRequest(
    paymentMethodId: String,
    amount: Double,
    referenceNo: String,
    note: String,
    detail: BusinessDetail
): ApiResult<Unit> {
    if (paymentMethodId.isBlank()) return ApiResult(null, "Payment method ရွေးပါ")
    // A zero amount is rejected as well as a negative one.
    if (amount <= 0.0) return ApiResult(null, "ငွေပမာဏ \u1040 ထက်ကြီးရပါမည်")

    val payload =
            """
            {
              "paymentMethodId":"${jsonEscape(paymentMethodId)}",
              "amount":$amount,
              "paymentDate":"${nowIsoString()}",
              "referenceNo":"${jsonEscape(referenceNo)}",
              "note":"${jsonEscape(note)}"
            }
        """.trimIndent()

    val response = withContext(Dispatchers.IO) { request(
        "${businessPath(detail.kind, detail.id)}/pay",
        "POST",
        payload
    ) }
    return if (response.isSuccess) ApiResult(Unit) else ApiResult(null, response.error)
}
