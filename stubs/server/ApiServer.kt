// Stand-in for the shop's API server: the HTTP frame, sessions by the dalteren_token cookie, roles, auth, profile, stats and the app release.
package com.dalteren.tablet.server

import com.dalteren.tablet.appReleaseDownloadPath
import com.dalteren.tablet.appReleaseVersionPath
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiError(val status: Int, override val message: String) : Exception(message)

/** A reply that is not the JSON envelope (APK bytes, attachments, the upload page). */
class Raw(val contentType: String, val bytes: ByteArray)

class Part(val name: String?, val fileName: String?, val contentType: String?, val bytes: ByteArray)

enum class Access { ANY, USER, STAFF, CUSTOMER }

class Call(val exchange: HttpExchange, val groups: List<String>, val user: JSONObject?, val body: ByteArray) {
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotBlank() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }

    val me: JSONObject get() = user ?: throw ApiError(401, "Please log in first")

    fun json(): JSONObject = if (body.isEmpty()) JSONObject() else JSONObject(String(body, Charsets.UTF_8))

    /** multipart/form-data parts; the body is read as ISO-8859-1 so the bytes survive the split. */
    fun parts(): List<Part> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (!type.startsWith("multipart/form-data")) return emptyList()
        val boundary = "--" + type.substringAfter("boundary=").substringBefore(";").trim('"', ' ')
        return String(body, Charsets.ISO_8859_1).split(boundary).drop(1).mapNotNull { chunk ->
            val part = chunk.removePrefix("\r\n")
            val end = part.indexOf("\r\n\r\n")
            if (end < 0) return@mapNotNull null
            val headers = String(part.substring(0, end).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            Part(
                Regex("\\bname=\"([^\"]*)\"").find(headers)?.groupValues?.get(1),
                Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1),
                Regex("(?i)content-type:\\s*(\\S+)").find(headers)?.groupValues?.get(1),
                part.substring(end + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            )
        }
    }
}

private class Route(val method: String, val pattern: Regex, val access: Access, val handler: (Call) -> Any?)

/**
 * The shop's API on 127.0.0.1 (a free port), its state loaded from the seed file.
 * `db` holds the state as the seed names it (users, customers' records, threads, warehouse, ...).
 */
class ApiServer(seedFile: File = File("stubs/server/seed.json")) {
    val db = JSONObject(seedFile.readText())
    val sessions = mutableMapOf<String, String>()
    internal val files = mutableMapOf<String, Raw>()
    private val routes = mutableListOf<Route>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    private var counter = 100
    internal val apk: ByteArray

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        for (thread in list("threads").objects()) for (message in thread.arr("messages").objects()) {
            for (attachment in message.arr("attachments").objects()) {
                val bytes = attachment.optString("content").toByteArray(Charsets.UTF_8)
                files[attachment.getString("id")] = Raw(attachment.optString("mimeType", "text/plain"), bytes)
                attachment.remove("content")
                attachment.put("sizeBytes", bytes.size)
            }
        }
        val release = db.getJSONObject("release")
        apk = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                zip.putNextEntry(ZipEntry("release.txt"))
                zip.write("versionCode=${release.optLong("versionCode")}\nversionName=${release.optString("versionName")}\n".toByteArray())
                zip.closeEntry()
            }
        }.toByteArray()
        authRoutes()
        businessRoutes()
        chatRoutes()
        stockRoutes()
    }

    fun start(): ApiServer {
        http.createContext("/") { handle(it) }
        http.executor = executor
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    internal fun route(method: String, pattern: String, access: Access, handler: (Call) -> Any?) {
        routes.add(Route(method, Regex(pattern), access, handler))
    }

    internal fun nextId(prefix: String): String = "$prefix-${++counter}"

    fun list(key: String): JSONArray = db.optJSONArray(key) ?: JSONArray().also { db.put(key, it) }

    fun user(id: String?): JSONObject? = list("users").objects().firstOrNull { it.getString("id") == id }

    private fun handle(exchange: HttpExchange) {
        val (status, reply) = try {
            val body = exchange.requestBody.readBytes()
            synchronized(this) {
                val path = exchange.requestURI.rawPath
                val matching = routes.filter { it.pattern.matches(path) }
                if (matching.isEmpty()) throw ApiError(404, "Not found: $path")
                val route = matching.firstOrNull { it.method == exchange.requestMethod }
                    ?: throw ApiError(405, "Method ${exchange.requestMethod} is not allowed here")
                val user = cookieToken(exchange)?.let { sessions[it] }?.let { user(it) }
                if (route.access != Access.ANY && user == null) throw ApiError(401, "Please log in first")
                if (route.access == Access.STAFF && !isStaff(user)) throw ApiError(403, "Staff access only")
                if (route.access == Access.CUSTOMER && user?.optString("role") != "CUSTOMER") throw ApiError(403, "Customer access only")
                val groups = route.pattern.matchEntire(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
                when (val result = route.handler(Call(exchange, groups, user, body))) {
                    is Raw -> 200 to result
                    else -> 200 to jsonRaw(JSONObject().put("success", true).putOpt("data", result.takeIf { it != Unit }))
                }
            }
        } catch (error: ApiError) {
            error.status to errorRaw(error.message)
        } catch (error: JSONException) {
            400 to errorRaw("Invalid JSON: ${error.message}")
        } catch (error: Exception) {
            500 to errorRaw("Server error: $error")
        }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        exchange.responseBody.use { it.write(reply.bytes) }
    }

    private fun jsonRaw(json: JSONObject) = Raw("application/json; charset=utf-8", json.toString().toByteArray(Charsets.UTF_8))

    private fun errorRaw(message: String) = jsonRaw(JSONObject().put("success", false).put("message", message))
}

internal fun cookieToken(exchange: HttpExchange): String? =
    exchange.requestHeaders.getFirst("Cookie").orEmpty().split(";").map { it.trim() }
        .firstOrNull { it.startsWith("dalteren_token=") }?.substringAfter("=")

internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

internal fun JSONObject.arr(key: String): JSONArray = optJSONArray(key) ?: JSONArray().also { put(key, it) }

internal fun JSONArray.removeWhere(test: (JSONObject) -> Boolean): Boolean {
    val index = objects().indexOfFirst(test)
    if (index >= 0) remove(index)
    return index >= 0
}

/** A string field, or null when it is absent, JSON null or blank. */
internal fun JSONObject.text(key: String): String? = if (isNull(key)) null else optString(key).trim().ifBlank { null }

internal fun isStaff(user: JSONObject?) = user?.optString("role") in setOf("STAFF", "OWNER_ADMIN")

internal fun nowIso(plusMillis: Long = 0): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() + plusMillis))

internal fun round2(value: Double): Double = Math.round(value * 100) / 100.0

/** An amount for a message: "2" or "2.5". */
internal fun amountText(value: Double): String = if (value == Math.floor(value)) value.toLong().toString() else value.toString()

/** The account as the app reads it, without the password. */
internal fun userJson(user: JSONObject): JSONObject = JSONObject(user.toString()).apply { remove("password") }

private fun ApiServer.authRoutes() {
    route("POST", "/api/auth/login", Access.ANY) { call ->
        val body = call.json()
        val email = body.optString("email").trim()
        if (email.isBlank() || body.optString("password").isEmpty()) throw ApiError(400, "Email and password are required")
        val user = list("users").objects().firstOrNull { it.getString("email").equals(email, ignoreCase = true) }
        if (user == null || user.getString("password") != body.optString("password")) throw ApiError(401, "Invalid email or password")
        val token = UUID.randomUUID().toString()
        sessions[token] = user.getString("id")
        call.exchange.responseHeaders.add("Set-Cookie", "dalteren_token=$token; Path=/; HttpOnly; SameSite=Lax")
        userJson(user)
    }
    route("GET", "/api/auth/me", Access.USER) { call -> userJson(call.me) }
    route("POST", "/api/auth/logout", Access.ANY) { call ->
        cookieToken(call.exchange)?.let { sessions.remove(it) }
        Unit
    }
    route("PUT", "/api/customer/profile", Access.CUSTOMER) { call ->
        val body = call.json()
        val fullName = body.text("fullName") ?: ""
        if (fullName.length < 2) throw ApiError(400, "Full name must have at least 2 characters")
        val user = call.me
        user.put("fullName", fullName).put("phone", body.text("phone") ?: "")
        val profile = user.optJSONObject("customerProfile") ?: JSONObject().also { user.put("customerProfile", it) }
        profile.put("address1", body.text("address") ?: "").put("postalCode", body.text("postalCode") ?: "")
        userJson(user)
    }
    route("GET", "/api/admin/stats", Access.STAFF) {
        val users = list("users").objects()
        fun count(role: String) = users.count { it.optString("role") == role }
        JSONObject()
            .put("totalCustomers", count("CUSTOMER"))
            .put("totalStaff", count("STAFF"))
            .put("totalOwnerAdmins", count("OWNER_ADMIN"))
            .put("pendingApplicants", users.count { it.optString("role") == "APPLICANT" && it.optString("status") == "PENDING" })
            .put("totalAssets", list("warehouse").length())
            .put("activeRentals", list("jobs").objects().count { totals("jobs", it).status !in setOf("PAID", "CANCELLED") })
            .put("lowStockCount", list("warehouse").objects().count { it.optDouble("quantity") <= it.optDouble("reorderLevel") })
    }
    route("GET", Regex.escape(appReleaseVersionPath().substringBefore('?')), Access.USER) {
        JSONObject(db.getJSONObject("release").toString())
            .put("sizeBytes", apk.size)
            .put("sha256", MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) })
            .put("downloadUrl", baseUrl + appReleaseDownloadPath())
    }
    route("GET", Regex.escape(appReleaseDownloadPath().substringBefore('?')), Access.USER) {
        Raw("application/vnd.android.package-archive", apk)
    }
}
