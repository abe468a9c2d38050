/*
 * Checks a stock movement, builds its JSON body by string templating, and sends it as a PUT to the
 * item's admin warehouse path on the IO dispatcher. Failed checks and HTTP errors both return an
 * ApiResult with null data and a message. On success, the updated item is parsed from the
 * response's data object.
 */
package com.dalteren.tablet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DalteRenApi.addWarehouseMovementRequest(
    itemId: String,
    quantity: Double,
    type: WarehouseMovementKind,
    unitCost: Double,
    note: String
): ApiResult<WarehouseItem> {
    if (itemId.isBlank()) return ApiResult(null, "Stock ပစ္စည်းတစ်ခုကို ရွေးပါ")
    // Only adjustments may carry a zero or negative quantity
    if (quantity <= 0.0 && type != WarehouseMovementKind.ADJUST) {
        return ApiResult(null, "အရေအတွက် \u1040 ထက်ကြီးရပါမည်")
    }

    // Quantity and unitCost are inserted as Kotlin Double text, for example 2.0, and type as its
    // enum name; of the string fields, only note goes through jsonEscape.
    val payload =
            """
            {
              "mode":"ADD_MOVEMENT",
              "movedAt":"${nowIsoString()}",
              "type":"${type.name}",
              "quantity":$quantity,
              "unitCost":$unitCost,
              "note":"${jsonEscape(note)}"
            }
        """.trimIndent()

    val response = withContext(Dispatchers.IO) { request("/api/admin/warehouse/$itemId", "PUT", payload) }
    if (!response.isSuccess) return ApiResult(null, response.error)

    val item = response.json.optJSONObject("data")
            ?: return ApiResult(null, "Updated stock data မရသေးပါ")
    return ApiResult(parseWarehouseItem(item))
}
