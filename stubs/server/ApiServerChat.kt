// Stand-in for the shop's API server: chat threads, messages and uploads, unread counts, file requests with their QR and upload page.
package com.dalteren.tablet.server

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import org.json.JSONArray
import org.json.JSONObject

/** The thread, if the caller may see it: staff see every thread, a customer only their own. */
private fun ApiServer.thread(call: Call, id: String): JSONObject {
    val me = chatUser(call)
    val thread = list("threads").objects().firstOrNull { it.getString("id") == id } ?: throw ApiError(404, "Chat thread $id not found")
    if (!isStaff(me) && thread.text("customerUserId") != me.getString("id")) throw ApiError(403, "This chat thread is not yours")
    return thread
}

private fun chatUser(call: Call): JSONObject =
    call.me.takeIf { isStaff(it) || it.optString("role") == "CUSTOMER" } ?: throw ApiError(403, "This account cannot use chat")

private fun seenCount(thread: JSONObject, userId: String): Int = thread.optJSONObject("seen")?.optInt(userId, 0) ?: 0

private fun markSeen(thread: JSONObject, userId: String) {
    (thread.optJSONObject("seen") ?: JSONObject().also { thread.put("seen", it) }).put(userId, thread.arr("messages").length())
}

/** The one edit rule: an owner admin may edit any message in a thread; staff and customers only their own. */
private fun canEditAnyMessage(user: JSONObject) = user.optString("role") == "OWNER_ADMIN"

private fun messageType(message: JSONObject) = if (message.arr("attachments").length() > 0) "FILE" else "TEXT"

private fun ApiServer.messageJson(thread: JSONObject, index: Int, message: JSONObject): JSONObject {
    val senderId = message.optString("senderId")
    val sender = user(senderId)
    val seen = thread.optJSONObject("seen") ?: JSONObject()
    val seenByOther = seen.keys().asSequence().any { it != senderId && seen.optInt(it) > index }
    return JSONObject(message.toString())
        .put("sender", JSONObject().put("fullName", sender?.optString("fullName") ?: "-").put("role", sender?.optString("role") ?: ""))
        .put("messageType", messageType(message))
        .put("deliveryStatus", if (seenByOther) "seen" else "sent")
        .put("attachments", JSONArray(message.arr("attachments").objects().map {
            JSONObject(it.toString()).put("url", "/api/chat/attachments/${it.getString("id")}")
        }))
}

private fun ApiServer.threadSummary(thread: JSONObject, userId: String): JSONObject {
    val messages = thread.arr("messages").objects()
    val last = messages.lastOrNull()
    return JSONObject()
        .put("id", thread.getString("id"))
        .put("subject", thread.optString("subject"))
        .put("status", thread.optString("status", "OPEN"))
        .put("customerUser", JSONObject().put("fullName", user(thread.text("customerUserId"))?.optString("fullName") ?: "-"))
        .putOpt("lastMessage", last?.let {
            JSONObject().put("text", it.optString("text")).put("messageType", messageType(it)).put("createdAt", it.optString("createdAt"))
        })
        .put("lastMessageAt", last?.optString("createdAt") ?: thread.optString("createdAt"))
        .put("unreadCount", messages.drop(seenCount(thread, userId)).count { it.optString("senderId") != userId })
}

private fun ApiServer.newThread(customerUserId: String, subject: String, source: String, assignedToId: String?): JSONObject {
    val thread = JSONObject().put("id", nextId("thread")).put("subject", subject).put("status", "OPEN").put("source", source)
        .put("customerUserId", customerUserId).putOpt("assignedToId", assignedToId).put("createdAt", nowIso())
        .put("seen", JSONObject()).put("messages", JSONArray())
    list("threads").put(thread)
    return thread
}

/** A message with its uploaded files; the sender has then seen the thread. */
private fun ApiServer.addMessage(thread: JSONObject, sender: JSONObject, text: String, uploads: List<Part>): JSONObject {
    if (text.isBlank() && uploads.isEmpty()) throw ApiError(400, "Write a message or attach a file")
    val attachments = uploads.map { part ->
        val id = nextId("att")
        val mimeType = part.contentType ?: "application/octet-stream"
        files[id] = Raw(mimeType, part.bytes)
        JSONObject().put("id", id).put("originalFileName", part.fileName?.ifBlank { null } ?: "file")
            .put("mimeType", mimeType).put("sizeBytes", part.bytes.size)
    }
    val message = JSONObject().put("id", nextId("msg")).put("senderId", sender.getString("id")).put("text", text.trim())
        .put("createdAt", nowIso()).put("attachments", JSONArray(attachments))
    thread.arr("messages").put(message)
    markSeen(thread, sender.getString("id"))
    if (isStaff(sender) && thread.text("assignedToId") == null) thread.put("assignedToId", sender.getString("id"))
    return message
}

/** A JSON {text}, or multipart: a `text` field and `files` parts. */
private fun ApiServer.addMessage(call: Call, thread: JSONObject): JSONObject {
    val parts = call.parts()
    if (parts.isEmpty()) return addMessage(thread, call.me, call.json().optString("text"), emptyList())
    val text = parts.firstOrNull { it.name == "text" && it.fileName == null }?.let { String(it.bytes, Charsets.UTF_8) }.orEmpty()
    return addMessage(thread, call.me, text, parts.filter { it.fileName != null })
}

private fun ApiServer.fileRequest(id: String): JSONObject {
    val request = list("fileRequests").objects().firstOrNull { it.getString("id") == id } ?: throw ApiError(404, "Upload link not found")
    if (request.optString("expiresAt") < nowIso()) request.put("status", "EXPIRED")
    if (request.optString("status") != "OPEN") throw ApiError(410, "This upload link has expired")
    return request
}

internal fun ApiServer.chatRoutes() {
    route("GET", "/api/chat/threads", Access.USER) { call ->
        val me = chatUser(call)
        val query = call.query["q"].orEmpty().trim().lowercase()
        JSONArray(
            list("threads").objects()
                .filter { isStaff(me) || it.text("customerUserId") == me.getString("id") }
                .map { threadSummary(it, me.getString("id")) to it }
                .filter { (summary, thread) ->
                    query.isEmpty() || summary.optString("subject").lowercase().contains(query) ||
                        summary.getJSONObject("customerUser").optString("fullName").lowercase().contains(query) ||
                        thread.arr("messages").objects().any { it.optString("text").lowercase().contains(query) }
                }
                .map { it.first }
                .sortedByDescending { it.optString("lastMessageAt") }
        )
    }
    route("POST", "/api/chat/threads", Access.STAFF) { call ->
        val body = call.json()
        val customer = user(body.text("customerId"))?.takeIf { it.optString("role") == "CUSTOMER" }
            ?: throw ApiError(404, "Customer account ${body.optString("customerId")} not found")
        val subject = body.text("subject") ?: "Customer chat"
        val thread = list("threads").objects().firstOrNull { it.text("customerUserId") == customer.getString("id") && it.optString("subject") == subject }
            ?: newThread(customer.getString("id"), subject, body.text("source") ?: "CHAT", call.me.getString("id"))
        JSONObject().put("id", thread.getString("id"))
    }
    route("GET", "/api/chat/threads/([^/]+)", Access.USER) { call ->
        val thread = thread(call, call.groups[0])
        val staff = isStaff(call.me)
        JSONObject()
            .put("thread", JSONObject().put("id", thread.getString("id")).put("subject", thread.optString("subject"))
                .put("status", thread.optString("status", "OPEN"))
                .put("customerUser", JSONObject().put("fullName", user(thread.text("customerUserId"))?.optString("fullName") ?: "-"))
                .putOpt("assignedTo", user(thread.text("assignedToId"))?.let { JSONObject().put("fullName", it.optString("fullName")) })
                .put("canDeleteThread", staff).put("canEditMessages", canEditAnyMessage(call.me)).put("canCreateFileRequests", staff))
            .put("messages", JSONArray(thread.arr("messages").objects().mapIndexed { index, message -> messageJson(thread, index, message) }))
    }
    route("POST", "/api/chat/threads/([^/]+)/seen", Access.USER) { call ->
        markSeen(thread(call, call.groups[0]), call.me.getString("id"))
        Unit
    }
    route("POST", "/api/chat/threads/([^/]+)/messages", Access.USER) { call -> addMessage(call, thread(call, call.groups[0])) }
    route("PUT", "/api/chat/messages/([^/]+)", Access.USER) { call ->
        val owner = list("threads").objects().firstOrNull { thread -> thread.arr("messages").objects().any { it.getString("id") == call.groups[0] } }
            ?: throw ApiError(404, "Message ${call.groups[0]} not found")
        val message = thread(call, owner.getString("id")).arr("messages").objects().first { it.getString("id") == call.groups[0] }
        if (message.optString("senderId") != call.me.getString("id") && !canEditAnyMessage(call.me)) throw ApiError(403, "Only your own messages can be edited")
        message.put("text", call.json().text("text") ?: throw ApiError(400, "Message text is required")).put("editedAt", nowIso())
        Unit
    }
    route("DELETE", "/api/chat/threads/([^/]+)", Access.STAFF) { call ->
        list("threads").removeWhere { it.getString("id") == thread(call, call.groups[0]).getString("id") }
        Unit
    }
    route("GET", "/api/chat/attachments/([^/]+)", Access.ANY) { call ->
        files[call.groups[0]] ?: throw ApiError(404, "Attachment ${call.groups[0]} not found")
    }
    route("POST", "/api/customer/chat/threads", Access.CUSTOMER) { call ->
        val me = call.me.getString("id")
        val thread = list("threads").objects().firstOrNull { it.text("customerUserId") == me && it.optString("source") == "SUPPORT" }
            ?: newThread(me, call.query["subject"]?.trim()?.ifBlank { null } ?: "Customer support", "SUPPORT", null)
        JSONObject().put("id", thread.getString("id"))
    }
    route("POST", "/api/customer/chat/threads/([^/]+)/messages", Access.CUSTOMER) { call -> addMessage(call, thread(call, call.groups[0])) }
    route("POST", "/api/admin/file-requests", Access.STAFF) { call ->
        val body = call.json()
        val thread = thread(call, body.text("threadId") ?: throw ApiError(400, "threadId is required"))
        val hours = body.optInt("expiresInHours", 72).coerceIn(1, 720)
        val id = nextId("upload")
        val url = "$baseUrl/upload/$id"
        JSONObject().put("id", id).put("threadId", thread.getString("id")).put("title", body.text("title") ?: "Upload request")
            .put("url", url).put("qrDataUrl", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(url)))
            .put("status", "OPEN").put("expiresAt", nowIso(hours * 3_600_000L)).put("createdAt", nowIso())
            .also { list("fileRequests").put(it) }
    }
    route("GET", "/upload/([^/]+)", Access.ANY) { call ->
        val title = fileRequest(call.groups[0]).optString("title").replace("&", "&amp;").replace("<", "&lt;")
        val page = "<!doctype html><meta charset=\"utf-8\"><title>$title</title><h1>$title</h1>" +
            "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"files\" multiple><button>Upload</button></form>"
        Raw("text/html; charset=utf-8", page.toByteArray(Charsets.UTF_8))
    }
    route("POST", "/upload/([^/]+)", Access.ANY) { call ->
        val request = fileRequest(call.groups[0])
        val thread = list("threads").objects().firstOrNull { it.getString("id") == request.getString("threadId") }
            ?: throw ApiError(404, "Chat thread not found")
        val customer = user(thread.text("customerUserId")) ?: throw ApiError(404, "Customer not found")
        addMessage(thread, customer, "", call.parts().filter { it.fileName != null })
    }
}

/** A small QR-like PNG (finder squares and modules from the text's hash), 8-bit grayscale. */
internal fun qrPng(text: String): ByteArray {
    val modules = 25
    val scale = 4
    val quiet = 4
    // The modules outside the three finder squares are bits of the SHA-256 digest of the text,
    // reused in a loop because the 625 positions outnumber its 256 bits. No timing, format or
    // error-correction patterns are drawn, so unlike a real QR code, a scanner cannot read the URL
    // back from this image.
    val bits = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
    fun dark(x: Int, y: Int): Boolean {
        for ((ox, oy) in listOf(0 to 0, modules - 7 to 0, 0 to modules - 7)) {
            val dx = x - ox
            val dy = y - oy
            if (dx in 0..6 && dy in 0..6) return dx == 0 || dy == 0 || dx == 6 || dy == 6 || (dx in 2..4 && dy in 2..4)
        }
        val index = y * modules + x
        return (bits[(index / 8) % bits.size].toInt() shr (index % 8)) and 1 == 1
    }
    val size = (modules + 2 * quiet) * scale
    val raw = ByteArrayOutputStream()
    for (py in 0 until size) {
        raw.write(0)
        for (px in 0 until size) {
            val x = px / scale - quiet
            val y = py / scale - quiet
            raw.write(if (x in 0 until modules && y in 0 until modules && dark(x, y)) 0 else 255)
        }
    }
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
        val typed = type.toByteArray(Charsets.US_ASCII) + data
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(typed)
        out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(byteArrayOf(8, 0, 0, 0, 0)).array())
    chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { deflater -> deflater.write(raw.toByteArray()) } }.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
