// Stand-in for the shop's API server: warehouse stock and its movements, and the description presets with their stock links.
package com.dalteren.tablet.server

import org.json.JSONArray
import org.json.JSONObject

internal fun ApiServer.stockItem(id: String): JSONObject =
    list("warehouse").objects().firstOrNull { it.getString("id") == id } ?: throw ApiError(404, "Stock item $id not found")

/**
 * IN adds, OUT and REJECT subtract, ADJUST sets the count. A manual movement (no sourceCode) may not take the stock
 * below 0; a record's lines take what they need.
 */
internal fun ApiServer.moveStock(
    item: JSONObject,
    type: String,
    quantity: Double,
    unitCost: Double?,
    note: String,
    sourceCode: String?,
    descriptionLabel: String?,
    movedAt: String?
): JSONObject {
    if (type !in setOf("IN", "OUT", "ADJUST", "REJECT")) throw ApiError(400, "Unknown movement type $type")
    if (type != "ADJUST" && !(quantity > 0)) throw ApiError(400, "Quantity must be more than 0")
    if (!(quantity >= 0)) throw ApiError(400, "Quantity cannot be negative")
    val current = item.optDouble("quantity", 0.0)
    val next = when (type) {
        "IN" -> current + quantity
        "ADJUST" -> quantity
        else -> current - quantity
    }
    if (next < 0 && sourceCode == null) throw ApiError(400, "Not enough stock: ${item.optString("name")} has ${amountText(current)} ${item.optString("unit")}")
    if (type == "IN" && unitCost != null && unitCost > 0) item.put("unitCost", unitCost)
    val now = nowIso()
    item.put("quantity", round2(next)).put("updatedAt", now)
    item.arr("movements").put(
        JSONObject().put("id", nextId("mv")).put("movedAt", movedAt ?: now).put("type", type).put("quantity", quantity)
            .put("unitCost", unitCost ?: item.optDouble("unitCost", 0.0)).put("note", note)
            .putOpt("sourceCode", sourceCode).putOpt("descriptionLabel", descriptionLabel)
    )
    return item
}

/** The item with its movements, newest first. */
private fun stockJson(item: JSONObject): JSONObject = JSONObject(item.toString())
    .put("movements", JSONArray(item.arr("movements").objects().sortedByDescending { it.optString("movedAt") }))

internal fun ApiServer.stockRoutes() {
    route("GET", "/api/admin/warehouse", Access.STAFF) { JSONArray(list("warehouse").objects().map { stockJson(it) }) }
    route("PUT", "/api/admin/warehouse/([^/]+)", Access.STAFF) { call ->
        val body = call.json()
        if (body.optString("mode") != "ADD_MOVEMENT") throw ApiError(400, "Unknown warehouse update mode ${body.optString("mode")}")
        val item = stockItem(call.groups[0])
        val quantity = body.optDouble("quantity", 0.0)
        val unitCost = body.optDouble("unitCost", 0.0)
        stockJson(moveStock(item, body.optString("type"), quantity, unitCost, body.optString("note").trim(), null, null, body.text("movedAt")))
    }
    route("GET", "/api/admin/system-settings", Access.STAFF) {
        JSONObject().put("invoiceDescriptions", db.getJSONObject("systemSettings").getJSONArray("invoiceDescriptions"))
    }
}
