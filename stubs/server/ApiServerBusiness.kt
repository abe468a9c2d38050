// Stand-in for the shop's API server: customers, payment methods, JOBs and invoices (totals, payments, cancel, edit, delete).
package com.dalteren.tablet.server

import org.json.JSONArray
import org.json.JSONObject

internal class Totals(
    val subtotal: Double,
    val taxAmount: Double,
    val total: Double,
    val deposit: Double,
    val paid: Double,
    val outstanding: Double,
    val status: String
)

/** kind is "jobs" or "invoices", as in the paths. */
private fun codeKey(kind: String) = if (kind == "jobs") "jobCode" else "invoiceCode"

private fun totalKey(kind: String) = if (kind == "jobs") "totalAmount" else "finalPayable"

/**
 * Subtotal from the lines, tax on the subtotal, less the member and manual discounts. A JOB's deposit is its
 * amount or its percent of the total; a JOB is paid by its own payments and its invoices' payments; an invoice by
 * its credit from the JOB (depositApplied) and its payments.
 */
internal fun ApiServer.totals(kind: String, record: JSONObject): Totals {
    val subtotal = round2(record.arr("lines").objects().sumOf { it.optDouble("quantity", 1.0) * it.optDouble("unitAmount", 0.0) })
    val taxAmount = round2(subtotal * record.optDouble("taxPercent", 0.0) / 100)
    val total = round2(
        (subtotal + taxAmount - record.optDouble("memberDiscount", 0.0) - record.optDouble("manualDiscount", 0.0)).coerceAtLeast(0.0)
    )
    val deposit = when {
        kind == "invoices" -> record.optDouble("depositApplied", 0.0)
        record.has("depositAmount") -> record.optDouble("depositAmount", 0.0)
        else -> round2(total * record.optDouble("depositPercent", 0.0) / 100)
    }
    fun payments(of: JSONObject) = of.arr("payments").objects().sumOf { it.optDouble("amount", 0.0) }
    val paid = if (kind == "invoices") {
        deposit + payments(record)
    } else {
        payments(record) + list("invoices").objects().filter { it.text("jobCode") == record.getString("jobCode") }.sumOf { payments(it) }
    }
    val outstanding = round2((total - paid).coerceAtLeast(0.0))
    val status = when {
        record.text("cancelledAt") != null -> "CANCELLED"
        total > 0 && outstanding <= 0 -> "PAID"
        paid > 0 -> "PARTIAL"
        else -> "PENDING"
    }
    return Totals(subtotal, taxAmount, total, deposit, paid, outstanding, status)
}

private fun ApiServer.record(kind: String, id: String): JSONObject =
    list(kind).objects().firstOrNull { it.getString("id") == id }
        ?: throw ApiError(404, "${if (kind == "jobs") "JOB" else "Invoice"} $id not found")

private fun ApiServer.jobByCode(code: String?): JSONObject =
    list("jobs").objects().firstOrNull { it.getString("jobCode").equals(code?.trim(), ignoreCase = true) }
        ?: throw ApiError(404, "JOB $code not found")

private fun ApiServer.customerAccount(id: String?): JSONObject? = list("users").objects().firstOrNull {
    it.optString("role") == "CUSTOMER" && (it.getString("id") == id || it.optString("userCode").equals(id, ignoreCase = true))
}

private fun customerJson(user: JSONObject): JSONObject {
    val profile = user.optJSONObject("customerProfile") ?: JSONObject()
    val group = profile.optJSONObject("customerGroup")
    return JSONObject()
        .put("id", user.getString("id"))
        .put("customerId", user.optString("userCode"))
        .put("fullName", user.optString("fullName"))
        .put("email", user.optString("email"))
        .put("phone", user.optString("phone"))
        .put("address", profile.optString("address1"))
        .put("postalCode", profile.optString("postalCode"))
        .putOpt("groupName", group?.text("name"))
        .put("groupDiscountPercent", group?.optDouble("discountPercent", 0.0) ?: 0.0)
}

private fun ApiServer.summary(kind: String, record: JSONObject): JSONObject {
    val totals = totals(kind, record)
    return JSONObject()
        .put("id", record.getString("id"))
        .put(codeKey(kind), record.getString(codeKey(kind)))
        .put("customerName", record.optString("customerName"))
        .put(totalKey(kind), totals.total)
        .put("outstandingAmount", totals.outstanding)
        .put("paymentStatus", totals.status)
        .put("createdAt", record.optString("createdAt"))
        .putOpt("jobCode", record.text("jobCode"))
}

private fun lineJson(line: JSONObject): JSONObject =
    JSONObject(line.toString()).put("amount", round2(line.optDouble("quantity", 1.0) * line.optDouble("unitAmount", 0.0)))

/** The record as the detail pane reads it. */
private fun ApiServer.detail(kind: String, record: JSONObject): JSONObject {
    val isJob = kind == "jobs"
    val totals = totals(kind, record)
    val account = user(record.text("customerUserId"))
    val payments = record.arr("payments").objects()
    val sourceJob = if (isJob) record else list("jobs").objects().firstOrNull { it.getString("jobCode") == record.text("jobCode") }
    val shop = db.getJSONObject("shop")
    return summary(kind, record)
        .put("code", record.getString(codeKey(kind)))
        .putOpt("sourceType", record.text("sourceType"))
        .putOpt("customerUserId", account?.getString("id"))
        .putOpt("customerId", account?.optString("userCode"))
        .put("hasCustomerAccount", account != null)
        .putOpt("customerEmail", record.text("customerEmail"))
        .putOpt("customerPhone", record.text("customerPhone"))
        .putOpt("customerAddress", record.text("customerAddress"))
        .putOpt("customerPostalCode", record.text("customerPostalCode"))
        .put("descriptionItems", JSONArray(record.arr("lines").objects().map { lineJson(it) }))
        .put("subtotal", totals.subtotal)
        .put("taxPercent", record.optDouble("taxPercent", 0.0))
        .put("taxAmount", totals.taxAmount)
        .put("memberDiscount", record.optDouble("memberDiscount", 0.0))
        .put("manualDiscount", record.optDouble("manualDiscount", 0.0))
        .put("depositPercent", record.optDouble("depositPercent", 0.0))
        .put(if (isJob) "depositAmount" else "depositApplied", totals.deposit)
        .putOpt("paymentMethodName", payments.lastOrNull()?.let { payment ->
            list("paymentMethods").objects().firstOrNull { it.getString("id") == payment.optString("paymentMethodId") }?.optString("name")
        })
        .put("currencyCode", shop.optString("currencyCode", "MMK"))
        .putOpt("shopPhone", shop.text("phone"))
        .putOpt(if (isJob) "deliveryDueDate" else "jobDeliveryDueDate", sourceJob?.text("deliveryDueDate"))
        .putOpt("cancelledAt", record.text("cancelledAt"))
        .putOpt("cancelReason", record.text("cancelReason"))
        .put("invoiceCount", if (isJob) list("invoices").objects().count { it.text("jobCode") == record.getString("jobCode") } else 0)
        .put("paymentCount", payments.size)
        .putOpt(if (isJob) "jobNote" else "invoiceNote", record.text(if (isJob) "jobNote" else "invoiceNote"))
}

/** The lines of a create or edit body: described lines with a quantity above 0; at least one with an amount. */
private fun ApiServer.readLines(body: JSONObject): JSONArray {
    val lines = body.optJSONArray("lines")?.objects().orEmpty().mapNotNull { line ->
        val description = line.text("description") ?: return@mapNotNull null
        val quantity = line.optDouble("quantity", 1.0)
        val unitAmount = line.optDouble("unitAmount", 0.0)
        if (!(quantity > 0) || !(unitAmount >= 0)) throw ApiError(400, "Line \"$description\" needs a quantity above 0 and an amount")
        val links = line.optJSONArray("warehouseLinks")?.objects().orEmpty()
            .filter { it.optDouble("quantityPerUnit", 0.0) > 0 }
            .map { JSONObject().put("stockItemId", stockItem(it.optString("stockItemId")).getString("id")).put("quantityPerUnit", it.optDouble("quantityPerUnit")) }
        JSONObject()
            .putOpt("descriptionId", line.text("descriptionId"))
            .put("description", description)
            .put("quantity", quantity)
            .put("unitAmount", unitAmount)
            .put("warehouseLinks", JSONArray(links))
    }
    if (lines.none { it.optDouble("quantity") * it.optDouble("unitAmount") > 0 }) throw ApiError(400, "Add at least one line with an amount")
    return JSONArray(lines.map { lineJson(it) })
}

/** The customer fields of a body, falling back to the customer's account. */
private fun applyCustomer(record: JSONObject, body: JSONObject, account: JSONObject?) {
    val profile = account?.optJSONObject("customerProfile")
    val name = body.text("customerName") ?: account?.text("fullName") ?: throw ApiError(400, "Customer name is required")
    val address = body.text("customerAddress") ?: profile?.text("address1") ?: throw ApiError(400, "Customer address is required")
    record.put("customerName", name)
        .put("customerEmail", body.text("customerEmail") ?: account?.text("email") ?: "")
        .put("customerPhone", body.text("customerPhone") ?: account?.text("phone") ?: "")
        .put("customerAddress", address)
        .put("customerPostalCode", body.text("customerPostalCode") ?: profile?.text("postalCode") ?: "")
    account?.let { record.put("customerUserId", it.getString("id")) }
}

private fun applyAmounts(record: JSONObject, body: JSONObject, kind: String) {
    for (key in listOf("taxPercent", "memberDiscount", "manualDiscount", "depositPercent")) {
        val value = body.optDouble(key, 0.0)
        if (!(value >= 0)) throw ApiError(400, "$key cannot be negative")
        if (kind == "jobs" || key != "depositPercent") record.put(key, value)
    }
    if (kind == "jobs") {
        if (body.has("depositAmount")) record.put("depositAmount", body.optDouble("depositAmount", 0.0)) else record.remove("depositAmount")
        record.put("deliveryDueDate", body.text("deliveryDueDate") ?: "").put("jobNote", body.optString("jobNote").trim())
    } else {
        record.put("invoiceNote", body.optString("invoiceNote").trim())
    }
}

private fun ApiServer.paymentMethod(id: String?): JSONObject =
    list("paymentMethods").objects().firstOrNull { it.getString("id") == id && it.optBoolean("isActive", true) }
        ?: throw ApiError(400, "Choose a valid payment method")

private fun ApiServer.addPayment(kind: String, record: JSONObject, methodId: String?, amount: Double, paidAt: String?, referenceNo: String?, note: String?) {
    paymentMethod(methodId)
    if (!(amount > 0)) throw ApiError(400, "Amount must be more than 0")
    val totals = totals(kind, record)
    if (totals.status == "CANCELLED") throw ApiError(409, "A cancelled record cannot take payments")
    if (amount > totals.outstanding + 0.001) throw ApiError(400, "Amount is more than the outstanding ${amountText(totals.outstanding)}")
    record.arr("payments").put(
        JSONObject().put("id", nextId("pay")).put("paymentMethodId", methodId).put("amount", amount)
            .put("paidAt", paidAt ?: nowIso()).put("referenceNo", referenceNo ?: "").put("note", note ?: "")
    )
}

private fun ApiServer.nextCode(kind: String, prefix: String, first: Int): String {
    val last = list(kind).objects().mapNotNull { it.getString(codeKey(kind)).substringAfterLast('-').toIntOrNull() }.maxOrNull() ?: (first - 1)
    return "$prefix-${last + 1}"
}

/** A new record: stock leaves for its linked lines, and "Paid now" pays a JOB's deposit (or all) or an invoice's outstanding. */
private fun ApiServer.saveNew(kind: String, record: JSONObject, body: JSONObject, takeStock: Boolean): JSONObject {
    val code = if (kind == "jobs") nextCode(kind, "JOB", 1001) else nextCode(kind, "INV", 2001)
    record.put("id", code.lowercase()).put(codeKey(kind), code).put("createdAt", nowIso()).put("payments", JSONArray())
    list(kind).put(record)
    if (takeStock) for (line in record.arr("lines").objects()) for (link in line.arr("warehouseLinks").objects()) {
        val quantity = line.optDouble("quantity") * link.optDouble("quantityPerUnit")
        moveStock(stockItem(link.getString("stockItemId")), "OUT", quantity, null, "", code, line.optString("description"), null)
    }
    if (body.optString("paymentStatus") == "PAID") {
        val totals = totals(kind, record)
        val amount = if (kind == "jobs" && totals.deposit > 0) minOf(totals.deposit, totals.total) else totals.outstanding
        if (amount > 0) addPayment(kind, record, body.text("paymentMethodId"), amount, body.text("paymentDate"), body.text("paymentReferenceNo"), body.text("paymentNote"))
    }
    val totals = totals(kind, record)
    return JSONObject().put("id", record.getString("id")).put(codeKey(kind), code).put(totalKey(kind), totals.total).put("paymentStatus", totals.status)
}

internal fun ApiServer.businessRoutes() {
    route("GET", "/api/admin/customers", Access.STAFF) { call ->
        val search = call.query["search"].orEmpty().trim().lowercase()
        JSONArray(
            list("users").objects().filter { it.optString("role") == "CUSTOMER" }
                .filter { user -> search.isEmpty() || listOf("id", "userCode", "fullName", "email", "phone").any { user.optString(it).lowercase().contains(search) } }
                .take(call.query["limit"]?.toIntOrNull() ?: 80)
                .map { customerJson(it) }
        )
    }
    route("GET", "/api/admin/accounting/payment-methods", Access.STAFF) { list("paymentMethods") }
    route("GET", "/api/admin/(jobs|invoices)", Access.STAFF) { call ->
        val kind = call.groups[0]
        JSONArray(list(kind).objects().sortedByDescending { it.optString("createdAt") }.take(call.query["limit"]?.toIntOrNull() ?: 80).map { summary(kind, it) })
    }
    route("GET", "/api/admin/jobs/by-code/([^/]+)", Access.STAFF) { call ->
        val fields = listOf("id", "jobCode", "customerId", "customerUserId", "customerName", "customerEmail", "customerPhone",
            "customerAddress", "customerPostalCode", "descriptionItems", "taxPercent", "memberDiscount", "manualDiscount",
            "totalAmount", "depositAmount", "paymentStatus", "jobNote")
        JSONObject(detail("jobs", jobByCode(call.groups[0])), fields.toTypedArray())
    }
    route("POST", "/api/admin/jobs", Access.STAFF) { call ->
        val body = call.json()
        if (body.optString("paymentStatus") == "PAID") paymentMethod(body.text("paymentMethodId"))
        val account = if (body.optString("customerMode") == "EXISTING") {
            customerAccount(body.text("customerId")) ?: throw ApiError(404, "Customer ${body.optString("customerId")} not found")
        } else {
            null
        }
        val record = JSONObject()
        record.put("lines", readLines(body))
        applyCustomer(record, body, account)
        applyAmounts(record, body, "jobs")
        saveNew("jobs", record, body, takeStock = true)
    }
    route("POST", "/api/admin/invoices", Access.STAFF) { call ->
        val body = call.json()
        if (body.optString("paymentStatus") == "PAID") paymentMethod(body.text("paymentMethodId"))
        val record = JSONObject()
        record.put("lines", readLines(body))
        val fromJob = body.optString("sourceType") == "JOB"
        if (fromJob) {
            val job = jobByCode(body.text("jobCode") ?: throw ApiError(400, "JOB code is required"))
            if (totals("jobs", job).status == "CANCELLED") throw ApiError(409, "JOB ${job.getString("jobCode")} is cancelled")
            val firstInvoice = list("invoices").objects().none { it.text("jobCode") == job.getString("jobCode") }
            for (key in listOf("customerUserId", "customerName", "customerEmail", "customerPhone", "customerAddress", "customerPostalCode")) {
                record.putOpt(key, job.opt(key))
            }
            record.put("sourceType", "JOB").put("jobCode", job.getString("jobCode"))
                .put("depositApplied", if (firstInvoice) totals("jobs", job).paid else 0.0)
        } else {
            val account = if (body.optString("customerMode") == "EXISTING") {
                customerAccount(body.text("customerId")) ?: throw ApiError(404, "Customer ${body.optString("customerId")} not found")
            } else {
                null
            }
            applyCustomer(record, body, account)
            record.put("sourceType", "DIRECT").put("depositApplied", 0.0)
        }
        applyAmounts(record, body, "invoices")
        saveNew("invoices", record, body, takeStock = !fromJob)
    }
    route("GET", "/api/admin/(jobs|invoices)/([^/]+)", Access.STAFF) { call -> detail(call.groups[0], record(call.groups[0], call.groups[1])) }
    route("PUT", "/api/admin/(jobs|invoices)/([^/]+)", Access.STAFF) { call ->
        val kind = call.groups[0]
        val record = record(kind, call.groups[1])
        if (record.text("cancelledAt") != null) throw ApiError(409, "A cancelled record cannot be edited")
        val body = call.json()
        val lines = readLines(body)
        applyCustomer(record, body, user(record.text("customerUserId")))
        record.put("lines", lines).put("updatedAt", nowIso())
        applyAmounts(record, body, kind)
        val totals = totals(kind, record)
        JSONObject().put(totalKey(kind), totals.total).put("paymentStatus", totals.status)
    }
    route("DELETE", "/api/admin/(jobs|invoices)/([^/]+)", Access.STAFF) { call ->
        if (!list(call.groups[0]).removeWhere { it.getString("id") == call.groups[1] }) throw ApiError(404, "Record ${call.groups[1]} not found")
        Unit
    }
    route("POST", "/api/admin/(jobs|invoices)/([^/]+)/pay", Access.STAFF) { call ->
        val kind = call.groups[0]
        val record = record(kind, call.groups[1])
        val body = call.json()
        addPayment(kind, record, body.text("paymentMethodId"), body.optDouble("amount", 0.0), body.text("paymentDate"), body.text("referenceNo"), body.text("note"))
        summary(kind, record)
    }
    route("POST", "/api/admin/(jobs|invoices)/([^/]+)/cancel", Access.STAFF) { call ->
        val record = record(call.groups[0], call.groups[1])
        val reason = call.json().text("reason") ?: throw ApiError(400, "A cancel reason is required")
        if (record.text("cancelledAt") != null) throw ApiError(409, "${record.optString(codeKey(call.groups[0]))} is already cancelled")
        record.put("cancelledAt", nowIso()).put("cancelReason", reason)
        summary(call.groups[0], record)
    }
    // The customer's list gives what is paid so far as the deposit: the app shows the total less it as outstanding.
    route("GET", "/api/customer/business-records", Access.CUSTOMER) { call ->
        fun mine(kind: String) = list(kind).objects().filter { it.text("customerUserId") == call.me.getString("id") }
            .sortedByDescending { it.optString("createdAt") }
        JSONObject()
            .put("jobs", JSONArray(mine("jobs").map { job ->
                val totals = totals("jobs", job)
                JSONObject().put("id", job.getString("id")).put("jobCode", job.getString("jobCode")).put("totalAmount", totals.total)
                    .put("depositAmount", totals.paid).put("paymentStatus", totals.status).put("createdAt", job.optString("createdAt"))
            }))
            .put("invoices", JSONArray(mine("invoices").map { invoice ->
                val totals = totals("invoices", invoice)
                JSONObject().put("id", invoice.getString("id")).put("invoiceCode", invoice.getString("invoiceCode"))
                    .put("finalPayable", totals.total).put("depositApplied", totals.paid).put("paymentStatus", totals.status)
                    .put("createdAt", invoice.optString("createdAt")).putOpt("jobCode", invoice.text("jobCode"))
            }))
    }
    route("GET", "/api/customer/(jobs|invoices)/([^/]+)", Access.CUSTOMER) { call ->
        val record = record(call.groups[0], call.groups[1])
        if (record.text("customerUserId") != call.me.getString("id")) throw ApiError(404, "Record ${call.groups[1]} not found")
        detail(call.groups[0], record)
    }
}
