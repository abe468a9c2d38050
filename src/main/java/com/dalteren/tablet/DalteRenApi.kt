/*
 * Wraps the tablet app's HTTP backend calls in suspend methods that each switch to Dispatchers.IO,
 * build a path and usually a hand-assembled JSON body, and pass it to request, to requestMultipart
 * for chat files, or to a direct connection for the APK download. Every outcome is returned as an
 * ApiResult, either a parsed model or an error string; network exceptions are caught inside the
 * helpers rather than thrown. The session cookie in store is the one piece of shared state. login
 * saves it, request and requestMultipart attach it to every call, and logout clears it. Calls
 * other than login therefore need a previously stored cookie to be authorised. Most responses are
 * read from a top-level "data" object or array, and the private parse helpers turn it into models,
 * filling in defaults for missing fields.
 */
package com.dalteren.tablet

import android.content.Context
import java.io.OutputStreamWriter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single instance can serve every screen, because the only mutable state is the cookie held in
 * store. No method keeps per-call fields, so calls may overlap on the IO dispatcher.
 */
class DalteRenApi(context: Context) {
    /**
     * Only the application context is kept. Its sole use here is cacheDir, which locates the
     * folder that update downloads are written to.
     */
    private val appContext = context.applicationContext
    /**
     * Internal so other app code can reach the same SessionStore. request, requestMultipart and
     * downloadAppApk read the cookie from it, login writes it and logout clears it.
     */
    internal val store = SessionStore(appContext)

    /**
     * Login takes two round trips. The credentials are POSTed first, then me() loads the user
     * profile. The returned UserSession always comes from me(), so a login that the server accepts
     * but whose me() call fails still returns me()'s error.
     */
    suspend fun login(email: String, password: String): ApiResult<UserSession> = withContext(Dispatchers.IO) {
        // Both values are placed inside JSON string quotes, so each passes through jsonEscape
        // before being interpolated into the template.
        val body = """{"email":"${jsonEscape(email)}","password":"${jsonEscape(password)}"}"""
        val loginResponse = request("/api/auth/login", "POST", body)
        if (!loginResponse.isSuccess) return@withContext ApiResult(null, loginResponse.error)
        // request only fills cookie on a successful response that carries a dalteren_token
        // Set-Cookie part. When it is null, any cookie already in store is left as it is.
        val cookie = loginResponse.cookie
        if (cookie != null) store.saveCookie(cookie)
        // This must run after saveCookie, because me() sends whatever cookie store holds at that
        // moment.
        me()
    }

    /**
     * Fetches release metadata from appReleaseVersionPath(). A success response without a "data"
     * object becomes an error rather than a release built from defaults.
     */
    suspend fun appRelease(): ApiResult<AgentAppRelease> = withContext(Dispatchers.IO) {
        val response = request(appReleaseVersionPath(), "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Update data မရသေးပါ")
        // parseAgentAppRelease fills in defaults for any missing field, so a "data" object that is
        // present but empty still yields a release.
        ApiResult(parseAgentAppRelease(data))
    }

    /**
     * Streams the APK to cacheDir/updates/<release.fileName> and returns that File. Only
     * release.fileName is read from the release; the URL comes from apiBaseUrl() +
     * appReleaseDownloadPath(). Every failure is caught and reported as an error result, and the
     * connection is disconnected in finally.
     */
    suspend fun downloadAppApk(release: AgentAppRelease): ApiResult<File> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        return@withContext try {
            val url = URL(apiBaseUrl() + appReleaseDownloadPath())
            connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 15000
                // The 60-second read timeout, three times the 20 seconds used in request, allows
                // for a large file body. Redirects are followed explicitly, and the session cookie
                // is attached so the download is authorised like any other call.
                readTimeout = 60000
                instanceFollowRedirects = true
                setRequestProperty("Accept", "application/vnd.android.package-archive")
                store.cookie()?.let { setRequestProperty("Cookie", it) }
            }

            // Reading responseCode sends the request. Any status outside 200..299 stops here and
            // the code is appended to the message, so a 404 becomes "... (404)". No file is
            // created in that case.
            val statusCode = connection.responseCode
            if (statusCode !in 200..299) {
                ApiResult(null, "Update download မရပါ (${statusCode})")
            } else {
                val updatesDirectory = File(appContext.cacheDir, "updates")
                // The result of mkdirs is not checked. If the folder cannot be created, opening
                // the output stream below throws and the catch block returns the generic download
                // error.
                if (!updatesDirectory.exists()) updatesDirectory.mkdirs()
                val targetFile = File(updatesDirectory, release.fileName)
                // fileName comes from the server (or appReleaseFileName()), so the resolved target
                // is checked against the updates folder before anything is written. A name such as
                // "../other.apk" resolves outside it and is rejected with the generic error.
                if (!isInsideDirectory(updatesDirectory, targetFile)) {
                    ApiResult(null, "Update download မရပါ")
                } else {
                    // File.outputStream truncates an existing file, so a repeated download of the
                    // same fileName replaces the earlier copy. Both streams are closed by use even
                    // if copyTo throws.
                    connection.inputStream.use { input ->
                        targetFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    ApiResult(targetFile)
                }
            }
        } catch (error: Exception) {
            // Any exception, including malformed URLs, I/O errors and timeouts, collapses into the
            // same message. The underlying cause is not reported to the caller.
            ApiResult(null, "Update download မရပါ")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and, where possible, symbolic links.
     * The separator appended to the base stops sibling folders matching by prefix. With base
     * /cache/updates, /cache/updates/app.apk passes, while /cache/updates-old/app.apk and
     * /cache/app.apk both fail. canonicalPath can throw IOException; in downloadAppApk that is
     * absorbed by its catch.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    /**
     * Loads the current user with the stored cookie. login and updateCustomerProfile also call it
     * to refresh the session.
     */
    suspend fun me(): ApiResult<UserSession> = withContext(Dispatchers.IO) {
        val response = request("/api/auth/me", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        // The top-level JSON is handed over whole, because parseUser itself looks up "data" and
        // produces its own error when that is missing.
        parseUser(response.json)
    }

    /**
     * Saves the signed-in customer's profile, then re-reads the user through me(), so the caller
     * gets the server's stored values rather than its own input.
     */
    suspend fun updateCustomerProfile(
        fullName: String,
        phone: String,
        address: String,
        postalCode: String
    ): ApiResult<UserSession> = withContext(Dispatchers.IO) {
        // fullName is sent as given, while phone and address are trimmed. The postal code goes
        // through cleanPostalCode first, which is the same helper applied to every postal code
        // read back in this class.
        val body = """
            {
              "fullName":"${jsonEscape(fullName)}",
              "phone":"${jsonEscape(phone.trim())}",
              "address":"${jsonEscape(address.trim())}",
              "postalCode":"${jsonEscape(cleanPostalCode(postalCode))}"
            }
        """.trimIndent()
        val response = request("/api/auth/profile", "PUT", body)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        me()
    }

    /**
     * Dashboard counters. Each field uses optInt, so a counter missing from "data" becomes 0
     * instead of failing the whole call.
     */
    suspend fun stats(): ApiResult<AdminStats> = withContext(Dispatchers.IO) {
        val response = request("/api/admin/stats", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data") ?: return@withContext ApiResult(null, "Stats data မရသေးပါ")
        ApiResult(
            AdminStats(
                totalCustomers = data.optInt("totalCustomers"),
                totalStaff = data.optInt("totalStaff"),
                totalOwnerAdmins = data.optInt("totalOwnerAdmins"),
                pendingApplicants = data.optInt("pendingApplicants"),
                totalAssets = data.optInt("totalAssets"),
                activeRentals = data.optInt("activeRentals"),
                lowStockCount = data.optInt("lowStockCount")
            )
        )
    }

    /**
     * Jobs and invoices are both capped at 80 rows by the query string. Both share parseSummaries,
     * which picks the JSON keys by BusinessKind.
     */
    suspend fun jobs(): ApiResult<List<BusinessSummary>> = withContext(Dispatchers.IO) {
        val response = request("/api/admin/jobs?limit=80", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "JOB data မရသေးပါ")
        ApiResult(parseSummaries(data, BusinessKind.JOB))
    }

    suspend fun invoices(): ApiResult<List<BusinessSummary>> = withContext(Dispatchers.IO) {
        val response = request("/api/admin/invoices?limit=80", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "Invoice data မရသေးပါ")
        ApiResult(parseSummaries(data, BusinessKind.INVOICE))
    }

    /**
     * The customer-facing variant of jobs/invoices. The server returns one object holding "jobs"
     * and "invoices" arrays, which parseCustomerBusinessRecords merges into one list with jobs
     * first.
     */
    suspend fun customerBusinessRecords(): ApiResult<List<BusinessSummary>> = withContext(Dispatchers.IO) {
        val response = request("/api/customer/business-records", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Customer records မရသေးပါ")
        ApiResult(parseCustomerBusinessRecords(data))
    }

    /**
     * The same flow as businessDetail, but against the customer endpoints. The id is URL-encoded
     * because it becomes a path segment. Outstanding is not re-read; parseBusinessDetail copies it
     * from the summary.
     */
    suspend fun customerBusinessDetail(summary: BusinessSummary): ApiResult<BusinessDetail> = withContext(Dispatchers.IO) {
        val path = when (summary.kind) {
            BusinessKind.JOB -> "/api/customer/jobs/${URLEncoder.encode(summary.id, "UTF-8")}"
            BusinessKind.INVOICE -> "/api/customer/invoices/${URLEncoder.encode(summary.id, "UTF-8")}"
        }
        val response = request(path, "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Customer record detail မရသေးပါ")
        ApiResult(parseBusinessDetail(summary, data))
    }

    /**
     * Two requests run in order. First a thread is created with the subject passed as a URL query
     * parameter and an empty JSON body. Then a fixed opening message is posted to it. The thread
     * id is only returned when both succeed, so a failed second post reports an error even though
     * the thread already exists.
     */
    suspend fun openCustomerSupportChat(session: UserSession): ApiResult<String> = withContext(Dispatchers.IO) {
        val subject = "Customer Record Chat - ${session.fullName}"
        val threadResponse = request(
            "/api/customer/chat/threads?subject=${URLEncoder.encode(subject, "UTF-8")}",
            "POST",
            "{}"
        )
        if (!threadResponse.isSuccess) return@withContext ApiResult(null, threadResponse.error)
        // Missing "data" or "id" both yield an empty string, and the blank check below turns that
        // into a readable error instead of posting to a malformed path.
        val threadId = threadResponse.json.optJSONObject("data")?.optString("id").orEmpty()
        if (threadId.isBlank()) return@withContext ApiResult(null, "Chat thread id မရသေးပါ")

        val message = "Customer record ကို ကြည့်ပြီး မေးစရာရှိလို့ပါ။"
        val messageBody = """{"text":"${jsonEscape(message)}"}"""
        val messageResponse = request("/api/customer/chat/threads/$threadId/messages", "POST", messageBody)
        if (!messageResponse.isSuccess) return@withContext ApiResult(null, messageResponse.error)
        ApiResult(threadId)
    }

    /**
     * A blank query omits the search parameter entirely. Otherwise the trimmed query is
     * URL-encoded, so "Ko Ko" is sent as "Ko+Ko".
     */
    suspend fun customers(query: String): ApiResult<List<CustomerAccount>> = withContext(Dispatchers.IO) {
        val path = if (query.isBlank()) {
            "/api/admin/customers?limit=80"
        } else {
            "/api/admin/customers?limit=80&search=${URLEncoder.encode(query.trim(), "UTF-8")}"
        }
        val response = request(path, "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "Customer data မရသေးပါ")
        val customers = mutableListOf<CustomerAccount>()
        for (index in 0 until data.length()) {
            val item = data.optJSONObject(index) ?: continue
            customers.add(parseCustomerAccount(item))
        }
        // Entries without an id or a full name are dropped, so callers can rely on both being
        // non-blank.
        ApiResult(customers.filter { it.id.isNotBlank() && it.fullName.isNotBlank() })
    }

    /**
     * The search endpoint may return fuzzy matches, so the client picks an exact one. The first of
     * at most 80 results whose customerId, id, email or phone equals the trimmed input, ignoring
     * case, wins. Blank input returns early without a request.
     */
    suspend fun customerLookup(customerId: String): ApiResult<CustomerAccount> = withContext(Dispatchers.IO) {
        // ifBlank's lambda is inline, so the return@withContext inside it exits the whole call
        // with the error result.
        val clean = customerId.trim().ifBlank { return@withContext ApiResult(null, "Customer ID ထည့်ပါ") }
        val path = "/api/admin/customers?limit=80&search=${URLEncoder.encode(clean, "UTF-8")}"
        val response = request(path, "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "Customer data မရသေးပါ")
        val match = (0 until data.length()).mapNotNull { data.optJSONObject(it) }.map { parseCustomerAccount(it) }.firstOrNull { account ->
            account.customerId.equals(clean, ignoreCase = true) ||
                account.id.equals(clean, ignoreCase = true) ||
                account.email.equals(clean, ignoreCase = true) ||
                account.phone.equals(clean, ignoreCase = true)
        }
        if (match != null) ApiResult(match) else ApiResult(null, "Customer ID မတွေ့ပါ")
    }

    /**
     * Payment methods for the PAID flows in createJob, createInvoice and collectBusinessPayment.
     * An entry missing "isActive" counts as active.
     */
    suspend fun paymentMethods(): ApiResult<List<PaymentMethod>> = withContext(Dispatchers.IO) {
        val response = request("/api/admin/accounting/payment-methods", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "Payment methods data မရသေးပါ")
        val methods = mutableListOf<PaymentMethod>()
        for (index in 0 until data.length()) {
            val item = data.optJSONObject(index) ?: continue
            methods.add(
                PaymentMethod(
                    id = item.optString("id"),
                    name = item.optString("name"),
                    channel = item.optString("channel"),
                    isActive = item.optBoolean("isActive", true)
                )
            )
        }
        // Only active methods with both an id and a name remain, so the list can feed a selection
        // without further checks.
        ApiResult(methods.filter { it.id.isNotBlank() && it.name.isNotBlank() && it.isActive })
    }

    /**
     * Admin counterpart of customerBusinessDetail. Both share parseBusinessDetail, so the two
     * differ only in which endpoint prefix they call.
     */
    suspend fun businessDetail(summary: BusinessSummary): ApiResult<BusinessDetail> = withContext(Dispatchers.IO) {
        val path = when (summary.kind) {
            BusinessKind.JOB -> "/api/admin/jobs/${URLEncoder.encode(summary.id, "UTF-8")}"
            BusinessKind.INVOICE -> "/api/admin/invoices/${URLEncoder.encode(summary.id, "UTF-8")}"
        }
        val response = request(path, "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data") ?: return@withContext ApiResult(null, "Detail data မရသေးပါ")
        ApiResult(parseBusinessDetail(summary, data))
    }

    /**
     * Rewrites a job or invoice with a PUT of the full payload and returns a BusinessSummary
     * assembled on the client. Validation fails before any request is sent.
     */
    suspend fun updateBusiness(
        detail: BusinessDetail,
        customerName: String,
        customerEmail: String,
        customerPhone: String,
        customerAddress: String,
        customerPostalCode: String,
        lines: List<JobDraftLine>,
        taxPercent: Double,
        memberDiscount: Double,
        manualDiscount: Double,
        depositPercent: Double,
        depositAmount: Double?,
        deliveryDueDate: String,
        note: String
    ): ApiResult<BusinessSummary> = withContext(Dispatchers.IO) {
        // Lines are prepared before validation so that the empty check below counts only usable
        // lines. A draft whose every line lacks a description or a positive amount is rejected.
        val preparedLines = prepareDraftLines(lines)
        if (customerName.isBlank()) return@withContext ApiResult(null, "Customer name ထည့်ပါ")
        if (customerAddress.isBlank()) return@withContext ApiResult(null, "Customer address ထည့်ပါ")
        if (preparedLines.isEmpty()) return@withContext ApiResult(null, "အနည်းဆုံး item တစ်ခုနဲ့ amount ထည့်ပါ")

        val cleanPostalCode = cleanPostalCode(customerPostalCode)
        val itemsJson = preparedLines.joinToString(",") { line ->
            buildLineJson(line)
        }
        // Only jobs carry the deposit, due-date and jobNote fields; invoices carry just
        // invoiceNote. Every fragment ends with a comma, because the main template always follows
        // it with "updatedFrom". The optional deposit and due date produce an empty string when
        // absent, which leaves a blank line but valid JSON.
        val typeFields = if (detail.kind == BusinessKind.JOB) {
            """
              "depositPercent":$depositPercent,
              ${buildOptionalNumberField("depositAmount", depositAmount)}
              ${deliveryDueDate.trim().takeIf { it.isNotBlank() }?.let { """"deliveryDueDate":"${jsonEscape(it)}",""" }.orEmpty()}
              "jobNote":"${jsonEscape(note)}",
            """.trimIndent()
        } else {
            """"invoiceNote":"${jsonEscape(note)}","""
        }
        // The fixed fields are interpolated unquoted as numbers, such as "taxPercent":5.0.
        // Customer strings pass through jsonEscape. The lines array is joined with commas, so one
        // line gives [{...}] and two give [{...},{...}].
        val payloadBody = """
            {
              "customerName":"${jsonEscape(customerName)}",
              "customerEmail":"${jsonEscape(customerEmail)}",
              "customerPhone":"${jsonEscape(customerPhone)}",
              "customerAddress":"${jsonEscape(customerAddress)}",
              "customerPostalCode":"${jsonEscape(cleanPostalCode)}",
              "lines":[$itemsJson],
              "taxPercent":$taxPercent,
              "memberDiscount":$memberDiscount,
              "manualDiscount":$manualDiscount,
              $typeFields
              "updatedFrom":"android"
            }
        """.trimIndent()

        // businessPath picks /api/admin/jobs/<id> or /api/admin/invoices/<id> by kind.
        val response = request(businessPath(detail.kind, detail.id), "PUT", payloadBody)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data")
        // The total is read from the response under the kind's key ("totalAmount" for jobs,
        // "finalPayable" for invoices). It falls back to detail.finalTotal when "data" or the key
        // is missing. outstanding and createdAt are carried over from detail unchanged.
        val updated = BusinessSummary(
            kind = detail.kind,
            id = detail.id,
            code = detail.code,
            customerName = customerName,
            totalAmount = data?.optDouble(if (detail.kind == BusinessKind.JOB) "totalAmount" else "finalPayable", detail.finalTotal) ?: detail.finalTotal,
            outstanding = detail.outstandingAmount,
            paymentStatus = data?.optString("paymentStatus", detail.paymentStatus) ?: detail.paymentStatus,
            createdAt = detail.createdAt,
            jobCode = if (detail.kind == BusinessKind.JOB) detail.code else detail.jobCode
        )
        ApiResult(updated)
    }

    /**
     * Records a payment against an existing job or invoice. paidAt is stamped with the device's
     * current time via nowIsoString, not chosen by the caller.
     */
    suspend fun collectBusinessPayment(
        detail: BusinessDetail,
        paymentMethodId: String,
        amount: Double,
        referenceNo: String,
        note: String
    ): ApiResult<Unit> = withContext(Dispatchers.IO) {
        // amount is written as a raw Kotlin Double, so 2500 is sent as 2500.0.
        val payloadBody = """
            {
              "paymentMethodId":"${jsonEscape(paymentMethodId)}",
              "amount":$amount,
              "paidAt":"${nowIsoString()}",
              "referenceNo":"${jsonEscape(referenceNo)}",
              "note":"${jsonEscape(note)}"
            }
        """.trimIndent()
        val response = request(businessPath(detail.kind, detail.id) + "/payments", "POST", payloadBody)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    /**
     * Cancel and delete both use businessPath. Cancel POSTs a reason to the "/cancel" sub-path,
     * while delete issues a bodiless DELETE on the record itself.
     */
    suspend fun cancelBusiness(detail: BusinessDetail, reason: String): ApiResult<Unit> = withContext(Dispatchers.IO) {
        val payloadBody = """{"reason":"${jsonEscape(reason)}"}"""
        val response = request(businessPath(detail.kind, detail.id) + "/cancel", "POST", payloadBody)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    suspend fun deleteBusiness(detail: BusinessDetail): ApiResult<Unit> = withContext(Dispatchers.IO) {
        val response = request(businessPath(detail.kind, detail.id), "DELETE", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    /**
     * A chat can only be opened for a record linked to a portal user, so a null customerUserId
     * returns an error without a request. The subject reads, for example, "JOB J-12 - Aung" from
     * the enum name, code and customer name.
     */
    suspend fun openCustomerChat(detail: BusinessDetail): ApiResult<String> = withContext(Dispatchers.IO) {
        val userId = detail.customerUserId
            ?: return@withContext ApiResult(null, "Customer portal account မရှိသေးပါ။ Chat မပို့နိုင်ပါ။")
        val source = if (detail.kind == BusinessKind.JOB) "JOB" else "INVOICE"
        val subject = "${detail.kind.name} ${detail.code} - ${detail.customerName}"
        val body = """{"customerId":"${jsonEscape(userId)}","subject":"${jsonEscape(subject)}","source":"$source"}"""
        val response = request("/api/chat/threads", "POST", body)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Chat thread data မရသေးပါ")
        // A "data" object without "id" yields an empty string here rather than an error.
        ApiResult(data.optString("id"))
    }

    /**
     * The thread id is passed through urlComponent. Some other chat calls use URLEncoder.encode
     * directly for the same purpose.
     */
    suspend fun chatThread(threadId: String): ApiResult<ChatDetail> = withContext(Dispatchers.IO) {
        val response = request("/api/chat/threads/${urlComponent(threadId)}", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Chat data မရသေးပါ")
        ApiResult(parseChatDetail(data))
    }

    /**
     * The endpoint needs no payload, so an empty JSON object is sent as the body, which also makes
     * request set the JSON content type.
     */
    suspend fun markChatThreadSeen(threadId: String): ApiResult<Unit> = withContext(Dispatchers.IO) {
        val response = request("/api/chat/threads/${urlComponent(threadId)}/seen", "POST", "{}")
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    /**
     * The search parameter is always sent, with an empty value for the default "", and the
     * server's filtering decides the result.
     */
    suspend fun chatThreads(query: String = ""): ApiResult<List<ChatThreadSummary>> = withContext(Dispatchers.IO) {
        val queryString = URLEncoder.encode(query, "UTF-8")
        val response = request("/api/chat/threads?search=$queryString", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "Chat threads data မရသေးပါ")
        ApiResult(parseChatThreads(data))
    }

    /**
     * The text is trimmed first. Without files it goes as JSON, even when empty. With files it
     * switches to multipart, and a blank text is then left out of the form fields so only the
     * attachments are posted.
     */
    suspend fun sendChatMessage(threadId: String, text: String, files: List<SelectedChatFile> = emptyList()): ApiResult<Unit> = withContext(Dispatchers.IO) {
        val clean = text.trim()
        val response = if (files.isEmpty()) {
            val body = """{"text":"${jsonEscape(clean)}"}"""
            request("/api/chat/threads/${URLEncoder.encode(threadId, "UTF-8")}/messages", "POST", body)
        } else {
            requestMultipart(
                path = "/api/chat/threads/${URLEncoder.encode(threadId, "UTF-8")}/messages",
                fields = if (clean.isBlank()) emptyMap() else mapOf("text" to clean),
                files = files
            )
        }
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    /**
     * Asks the server to create a file-upload request for the thread. The returned info includes a
     * URL and a QR data URL for it.
     */
    suspend fun createChatFileRequest(threadId: String): ApiResult<ChatFileRequestInfo> = withContext(Dispatchers.IO) {
        val response = request("/api/chat/threads/${URLEncoder.encode(threadId, "UTF-8")}/file-request", "POST", "{}")
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data") ?: return@withContext ApiResult(null, "QR request data မရသေးပါ")
        ApiResult(parseChatFileRequest(data))
    }

    /**
     * The text is trimmed before sending. An empty result is still sent, and the server decides
     * whether to accept it.
     */
    suspend fun editChatMessage(messageId: String, text: String): ApiResult<Unit> = withContext(Dispatchers.IO) {
        val body = """{"text":"${jsonEscape(text.trim())}"}"""
        val response = request("/api/chat/messages/${URLEncoder.encode(messageId, "UTF-8")}", "PUT", body)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    suspend fun deleteChatThread(threadId: String): ApiResult<Unit> = withContext(Dispatchers.IO) {
        val response = request("/api/chat/threads/${urlComponent(threadId)}", "DELETE", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        ApiResult(Unit)
    }

    /**
     * Presets live inside the system settings object. A missing "invoiceDescriptions" array gives
     * an empty list, which still counts as success. Entries flagged inactive are skipped, and
     * entries without "isActive" are treated as active.
     */
    suspend fun descriptionPresets(): ApiResult<List<DescriptionPreset>> = withContext(Dispatchers.IO) {
        val response = request("/api/admin/system-settings", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val settings = response.json.optJSONObject("data") ?: return@withContext ApiResult(null, "System settings မရသေးပါ")
        val presets = settings.optJSONArray("invoiceDescriptions") ?: JSONArray()
        val list = mutableListOf<DescriptionPreset>()
        for (index in 0 until presets.length()) {
            val item = presets.optJSONObject(index) ?: continue
            if (!item.optBoolean("isActive", true)) continue
            list.add(
                DescriptionPreset(
                    id = item.optString("id"),
                    label = item.optString("label"),
                    amount = item.optDouble("amount", 0.0),
                    warehouseLinks = parseWarehouseLinks(item.optJSONArray("materialLinks"))
                )
            )
        }
        // Presets without a label are removed. The rest are sorted with plain String ordering,
        // which is case-sensitive, so "Zinc" sorts before "apple".
        ApiResult(list.filter { it.label.isNotBlank() }.sortedBy { it.label })
    }

    /**
     * Fetches the whole warehouse list in one call. parseWarehouseItems drops rows missing an id
     * or name.
     */
    suspend fun warehouseItems(): ApiResult<List<WarehouseItem>> = withContext(Dispatchers.IO) {
        val response = request("/api/admin/warehouse", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONArray("data") ?: return@withContext ApiResult(null, "Warehouse data မရသေးပါ")
        ApiResult(parseWarehouseItems(data))
    }

    suspend fun addWarehouseMovement(
        itemId: String,
        type: WarehouseMovementKind,
        quantity: Double,
        unitCost: Double,
        note: String
    ): ApiResult<WarehouseItem> = withContext(Dispatchers.IO) {
        // The movement type goes as its enum name, such as "IN". Quantity and unitCost are raw
        // Doubles.
        val body = """{"type":"${jsonEscape(type.name)}","quantity":$quantity,"unitCost":$unitCost,"note":"${jsonEscape(note)}"}"""
        val response = request("/api/admin/warehouse/${URLEncoder.encode(itemId, "UTF-8")}/movements", "POST", body)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val data = response.json.optJSONObject("data") ?: return@withContext ApiResult(null, "Updated warehouse data မရသေးပါ")
        // The server answers with the updated item, which is parsed the same way as a list entry
        // so the caller can replace it in place.
        ApiResult(parseWarehouseItem(data))
    }

    /**
     * Loads a job by its code so its data can prefill a new draft. Blank input returns early. When
     * the response lacks "jobCode", the trimmed input is used as the code.
     */
    suspend fun jobByCode(jobCode: String): ApiResult<JobLoadData> = withContext(Dispatchers.IO) {
        val clean = jobCode.trim().ifBlank { return@withContext ApiResult(null, "JOB code ထည့်ပါ") }
        val response = request("/api/admin/jobs/by-code/${URLEncoder.encode(clean, "UTF-8")}", "GET", null)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val job = response.json.optJSONObject("data") ?: return@withContext ApiResult(null, "JOB data မရသေးပါ")
        // A blank customerUserId becomes null. The available deposit falls back to depositAmount
        // when the server omits it. Lines come from parseDraftLines, which always yields at least
        // one draft line, blank if needed.
        ApiResult(
            JobLoadData(
                jobCode = job.optString("jobCode", clean),
                customerId = job.optString("customerId"),
                customerUserId = job.optString("customerUserId").ifBlank { null },
                customerName = job.optString("customerName"),
                customerEmail = job.optString("customerEmail"),
                customerPhone = job.optString("customerPhone"),
                customerAddress = job.optString("customerAddress"),
                customerPostalCode = job.optString("customerPostalCode"),
                lines = parseDraftLines(job.optJSONArray("descriptionItems")),
                id = job.optString("id"),
                taxPercent = job.optDouble("taxPercent", 0.0),
                memberDiscount = job.optDouble("memberDiscount", 0.0),
                manualDiscount = job.optDouble("manualDiscount", 0.0),
                totalAmount = job.optDouble("totalAmount", 0.0),
                depositAmount = job.optDouble("depositAmount", 0.0),
                availableDepositAmount = job.optDouble("availableDepositAmount", job.optDouble("depositAmount", 0.0)),
                note = job.optNullableString("jobNote"),
                paymentStatus = job.optString("paymentStatus"),
                progressLabel = job.optString("progressLabel")
            )
        )
    }

    /**
     * Creates a job, either for an existing CustomerAccount or for a new customer typed in by
     * hand, and can record the payment in the same call. The returned summary is built from the
     * response's "data".
     */
    suspend fun createJob(
        customer: CustomerAccount?,
        customerName: String,
        customerEmail: String,
        customerPhone: String,
        customerAddress: String,
        customerPostalCode: String,
        lines: List<JobDraftLine>,
        taxPercent: Double,
        memberDiscount: Double,
        manualDiscount: Double,
        depositPercent: Double,
        depositAmount: Double?,
        deliveryDueDate: String,
        note: String,
        paymentStatus: String,
        paymentMethodId: String,
        paymentReferenceNo: String,
        paymentNote: String
    ): ApiResult<BusinessSummary> = withContext(Dispatchers.IO) {
        val preparedLines = prepareDraftLines(lines)
        // Name and address are required only for a new customer. A PAID status additionally
        // requires a payment method.
        if (customer == null && customerName.isBlank()) return@withContext ApiResult(null, "Customer name ထည့်ပါ")
        if (customer == null && customerAddress.isBlank()) return@withContext ApiResult(null, "Customer address ထည့်ပါ")
        if (preparedLines.isEmpty()) return@withContext ApiResult(null, "အနည်းဆုံး item တစ်ခုနဲ့ amount ထည့်ပါ")
        if (paymentStatus == "PAID" && paymentMethodId.isBlank()) return@withContext ApiResult(null, "Payment method ရွေးပါ")

        val itemsJson = preparedLines.joinToString(",") { line ->
            buildLineJson(line)
        }
        // An existing customer is identified by customerId, falling back to the internal id when
        // customerId is blank. The result is "" when there is no customer, but then this value is
        // not used.
        val manualCustomerId = customer?.customerId?.ifBlank { customer.id } ?: ""
        val customerPostalCode = cleanPostalCode(customerPostalCode)
        // Both branches send the typed name, email, phone, address and postal code. Only the
        // EXISTING branch also sends customerMode EXISTING with the customerId. Each line ends
        // with a comma because more fields follow in the body.
        val customerFields = if (customer != null) {
            """
              "customerMode":"EXISTING",
              "customerId":"${jsonEscape(manualCustomerId)}",
              "customerName":"${jsonEscape(customerName)}",
              "customerEmail":"${jsonEscape(customerEmail)}",
              "customerPhone":"${jsonEscape(customerPhone)}",
              "customerAddress":"${jsonEscape(customerAddress)}",
              "customerPostalCode":"${jsonEscape(customerPostalCode)}",
            """.trimIndent()
        } else {
            """
              "customerMode":"NEW",
              "customerName":"${jsonEscape(customerName)}",
              "customerEmail":"${jsonEscape(customerEmail)}",
              "customerPhone":"${jsonEscape(customerPhone)}",
              "customerAddress":"${jsonEscape(customerAddress)}",
              "customerPostalCode":"${jsonEscape(customerPostalCode)}",
            """.trimIndent()
        }
        // A blank due date leaves the field out. Otherwise the trimmed date becomes a quoted field
        // with a trailing comma, such as "deliveryDueDate":"2024-01-31",.
        val dueDateField = deliveryDueDate.trim()
            .takeIf { it.isNotBlank() }
            ?.let { """"deliveryDueDate":"${jsonEscape(it)}",""" }
            .orEmpty()
        // buildPaymentFields comes last and emits no trailing comma, which keeps the object valid
        // JSON. Everything before it must end with a comma or be empty.
        val body = """
            {
              $customerFields
              "lines":[$itemsJson],
              "taxPercent":$taxPercent,
              "memberDiscount":$memberDiscount,
              "manualDiscount":$manualDiscount,
              "depositPercent":$depositPercent,
              ${buildOptionalNumberField("depositAmount", depositAmount)}
              $dueDateField
              "jobNote":"${jsonEscape(note)}",
              ${buildPaymentFields(paymentStatus, paymentMethodId, paymentReferenceNo, paymentNote)}
            }
        """.trimIndent()

        val response = request("/api/admin/jobs", "POST", body)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val created = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Created JOB data မရသေးပါ")
        // A new job's outstanding amount is set equal to its totalAmount, and createdAt is left
        // empty because the response is not read for it. The name comes from the selected customer
        // when there is one, otherwise from the typed name.
        ApiResult(
            BusinessSummary(
                kind = BusinessKind.JOB,
                id = created.optString("id"),
                code = created.optString("jobCode"),
                customerName = customer?.fullName ?: customerName,
                totalAmount = created.optDouble("totalAmount", 0.0),
                outstanding = created.optDouble("totalAmount", 0.0),
                paymentStatus = created.optString("paymentStatus", "PENDING"),
                createdAt = "",
                jobCode = created.optString("jobCode")
            )
        )
    }

    /**
     * Creates an invoice in one of three modes. With a non-blank sourceJobCode it is tied to that
     * job and only the code is sent. Otherwise it is DIRECT, either EXISTING for a chosen customer
     * or NEW with the typed details.
     */
    suspend fun createInvoice(
        sourceJobCode: String,
        customer: CustomerAccount?,
        customerName: String,
        customerEmail: String,
        customerPhone: String,
        customerAddress: String,
        customerPostalCode: String,
        lines: List<JobDraftLine>,
        taxPercent: Double,
        memberDiscount: Double,
        manualDiscount: Double,
        note: String,
        paymentStatus: String,
        paymentMethodId: String,
        paymentReferenceNo: String,
        paymentNote: String
    ): ApiResult<BusinessSummary> = withContext(Dispatchers.IO) {
        val preparedLines = prepareDraftLines(lines)
        val jobCode = sourceJobCode.trim()
        // Customer name and address are required only in the NEW direct case. When a job code or a
        // chosen customer supplies them, the checks are skipped.
        if (jobCode.isBlank() && customer == null && customerName.isBlank()) return@withContext ApiResult(null, "Customer name ထည့်ပါ")
        if (jobCode.isBlank() && customer == null && customerAddress.isBlank()) return@withContext ApiResult(null, "Customer address ထည့်ပါ")
        if (preparedLines.isEmpty()) return@withContext ApiResult(null, "အနည်းဆုံး item တစ်ခုနဲ့ amount ထည့်ပါ")
        if (paymentStatus == "PAID" && paymentMethodId.isBlank()) return@withContext ApiResult(null, "Payment method ရွေးပါ")

        val itemsJson = preparedLines.joinToString(",") { line ->
            buildLineJson(line)
        }
        // In JOB mode no customer fields are sent at all, so the typed customer values are ignored
        // in that case.
        val customerFields = if (jobCode.isBlank()) {
            if (customer != null) {
                val sourceId = customer.customerId.ifBlank { customer.id }
                val sourcePostalCode = cleanPostalCode(customerPostalCode)
                """
                  "sourceType":"DIRECT",
                  "customerMode":"EXISTING",
                  "customerId":"${jsonEscape(sourceId)}",
                  "customerName":"${jsonEscape(customerName)}",
                  "customerEmail":"${jsonEscape(customerEmail)}",
                  "customerPhone":"${jsonEscape(customerPhone)}",
                  "customerAddress":"${jsonEscape(customerAddress)}",
                  "customerPostalCode":"${jsonEscape(sourcePostalCode)}",
                """.trimIndent()
            } else {
                val sourcePostalCode = cleanPostalCode(customerPostalCode)
                """
                  "sourceType":"DIRECT",
                  "customerMode":"NEW",
                  "customerName":"${jsonEscape(customerName)}",
                  "customerEmail":"${jsonEscape(customerEmail)}",
                  "customerPhone":"${jsonEscape(customerPhone)}",
                  "customerAddress":"${jsonEscape(customerAddress)}",
                  "customerPostalCode":"${jsonEscape(sourcePostalCode)}",
                """.trimIndent()
            }
        } else {
            """
              "sourceType":"JOB",
              "jobCode":"${jsonEscape(jobCode)}",
            """.trimIndent()
        }
        // As in createJob, the payment fields close the object and carry no trailing comma, while
        // every fragment before them ends with one.
        val body = """
            {
              $customerFields
              "lines":[$itemsJson],
              "taxPercent":$taxPercent,
              "memberDiscount":$memberDiscount,
              "manualDiscount":$manualDiscount,
              "invoiceNote":"${jsonEscape(note)}",
              ${buildPaymentFields(paymentStatus, paymentMethodId, paymentReferenceNo, paymentNote)}
            }
        """.trimIndent()

        val response = request("/api/admin/invoices", "POST", body)
        if (!response.isSuccess) return@withContext ApiResult(null, response.error)
        val created = response.json.optJSONObject("data")
            ?: return@withContext ApiResult(null, "Created Invoice data မရသေးပါ")
        // The invoice amount key is "finalPayable", which serves as both total and initial
        // outstanding.
        ApiResult(
            BusinessSummary(
                kind = BusinessKind.INVOICE,
                id = created.optString("id"),
                code = created.optString("invoiceCode"),
                customerName = customer?.fullName ?: customerName.ifBlank { jobCode.ifBlank { "Invoice customer" } },
                totalAmount = created.optDouble("finalPayable", 0.0),
                outstanding = created.optDouble("finalPayable", 0.0),
                paymentStatus = created.optString("paymentStatus", "PENDING"),
                createdAt = "",
                jobCode = jobCode.ifBlank { null }
            )
        )
    }

    /**
     * The server's answer is ignored, and store is cleared whether the logout call succeeds or
     * fails. request never throws, so the clear always runs.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            request("/api/auth/logout", "POST", "{}")
            store.clear()
        }
    }

    /**
     * One loop serves both kinds, with each kind mapping its own key names. Non-object entries are
     * skipped, and missing names or statuses show as "-".
     */
    private fun parseSummaries(data: JSONArray, kind: BusinessKind): List<BusinessSummary> {
        val list = mutableListOf<BusinessSummary>()
        for (index in 0 until data.length()) {
            val item = data.optJSONObject(index) ?: continue
            list.add(
                when (kind) {
                    BusinessKind.JOB -> BusinessSummary(
                        kind = kind,
                        id = item.optString("id"),
                        code = item.optString("jobCode"),
                        customerName = item.optString("customerName", "-"),
                        totalAmount = item.optDouble("totalAmount", 0.0),
                        outstanding = item.optDouble("outstandingAmount", 0.0),
                        paymentStatus = item.optString("paymentStatus", "-"),
                        createdAt = item.optString("createdAt"),
                        jobCode = item.optString("jobCode")
                    )
                    BusinessKind.INVOICE -> BusinessSummary(
                        kind = kind,
                        id = item.optString("id"),
                        code = item.optString("invoiceCode"),
                        customerName = item.optString("customerName", "-"),
                        totalAmount = item.optDouble("finalPayable", 0.0),
                        outstanding = item.optDouble("outstandingAmount", 0.0),
                        paymentStatus = item.optString("paymentStatus", "-"),
                        createdAt = item.optString("createdAt"),
                        jobCode = item.optNullableString("jobCode")
                    )
                }
            )
        }
        // Rows without an id or a code are dropped. Because invoice rows read "invoiceCode", an
        // invoice row carrying only "jobCode" would be removed.
        return list.filter { it.id.isNotBlank() && it.code.isNotBlank() }
    }

    /**
     * The customer endpoint sends no outstanding amount, so it is derived here. For a job it is
     * total minus deposit; for an invoice it is finalPayable minus depositApplied. Either way the
     * result is clamped at zero.
     */
    private fun parseCustomerBusinessRecords(data: JSONObject): List<BusinessSummary> {
        val jobs = data.optJSONArray("jobs") ?: JSONArray()
        val invoices = data.optJSONArray("invoices") ?: JSONArray()
        val jobSummaries = mutableListOf<BusinessSummary>()
        for (index in 0 until jobs.length()) {
            val item = jobs.optJSONObject(index) ?: continue
            // For example, total 100000 with deposit 30000 gives 70000, while a deposit of 120000
            // gives 0 rather than -20000.
            val total = item.optDouble("totalAmount", 0.0)
            val deposit = item.optDouble("depositAmount", 0.0)
            jobSummaries.add(
                BusinessSummary(
                    kind = BusinessKind.JOB,
                    id = item.optString("id"),
                    code = item.optString("jobCode"),
                    customerName = "My JOB",
                    totalAmount = total,
                    outstanding = (total - deposit).coerceAtLeast(0.0),
                    paymentStatus = item.optString("paymentStatus", "-"),
                    createdAt = item.optString("createdAt"),
                    jobCode = item.optString("jobCode")
                )
            )
        }

        val invoiceSummaries = mutableListOf<BusinessSummary>()
        for (index in 0 until invoices.length()) {
            val item = invoices.optJSONObject(index) ?: continue
            val total = item.optDouble("finalPayable", 0.0)
            val depositApplied = item.optDouble("depositApplied", 0.0)
            val sourceJobCode = item.optNullableString("jobCode")
            // The display name is a label, not the customer's name. Invoices linked to a job show
            // "JOB <code>", and others show "My Invoice".
            invoiceSummaries.add(
                BusinessSummary(
                    kind = BusinessKind.INVOICE,
                    id = item.optString("id"),
                    code = item.optString("invoiceCode"),
                    customerName = sourceJobCode?.let { "JOB $it" } ?: "My Invoice",
                    totalAmount = total,
                    outstanding = (total - depositApplied).coerceAtLeast(0.0),
                    paymentStatus = item.optString("paymentStatus", "-"),
                    createdAt = item.optString("createdAt"),
                    jobCode = item.optNullableString("jobCode")
                )
            )
        }
        // Jobs come first, then invoices, each in server order. Entries lacking an id or code are
        // removed from both.
        return (jobSummaries + invoiceSummaries).filter { it.id.isNotBlank() && it.code.isNotBlank() }
    }

    /**
     * Builds a BusinessDetail positionally, so the argument order must match the BusinessDetail
     * constructor exactly. Missing fields fall back to the summary's values or to zero.
     * outstandingAmount is always copied from the summary, never read from the response.
     */
    internal fun parseBusinessDetail(summary: BusinessSummary, data: JSONObject): BusinessDetail {
        val kind = summary.kind
        val customerUserId = data.optNullableString("customerUserId")
        val customerId = data.optNullableString("customerId")
        // The record counts as linked to a customer account when the flag is set or either id is
        // present. So a bare customerId is enough, even without a portal user.
        val hasCustomerAccount = data.optBoolean("hasCustomerAccount", false) ||
            customerUserId != null || customerId != null
        // A missing postal code stays null and is not passed to cleanPostalCode.
        val postalCode = data.optNullableString("customerPostalCode")?.let { cleanPostalCode(it) }
        // Jobs and invoices name their deposit, total and note fields differently.
        val depositKey = if (kind == BusinessKind.JOB) "depositAmount" else "depositApplied"
        val totalKey = if (kind == BusinessKind.JOB) "totalAmount" else "finalPayable"
        val noteKey = if (kind == BusinessKind.JOB) "jobNote" else "invoiceNote"
        return BusinessDetail(
            kind,
            summary.id,
            data.optString("code", summary.code),
            data.optNullableString("sourceType"),
            customerUserId,
            customerId,
            hasCustomerAccount,
            data.optString("customerName", summary.customerName),
            data.optNullableString("customerEmail"),
            data.optNullableString("customerPhone"),
            data.optNullableString("customerAddress"),
            postalCode,
            parseLines(data.optJSONArray("descriptionItems")),
            data.optDouble("subtotal", 0.0),
            data.optDouble("taxPercent", 0.0),
            data.optDouble("taxAmount", 0.0),
            data.optDouble("memberDiscount", 0.0),
            data.optDouble("manualDiscount", 0.0),
            data.optDouble("depositPercent", 0.0),
            data.optDouble(depositKey, 0.0),
            data.optDouble(totalKey, 0.0),
            summary.outstanding,
            data.optString("paymentStatus", summary.paymentStatus),
            data.optNullableString("paymentMethodName"),
            data.optString("createdAt", summary.createdAt),
            data.optString("currencyCode", "MMK"),
            data.optNullableString("shopPhone"),
            data.optNullableString("deliveryDueDate") ?: data.optNullableString("jobDeliveryDueDate"),
            data.optNullableString("cancelledAt"),
            data.optNullableString("cancelReason"),
            data.optInt("invoiceCount", 0),
            data.optInt("paymentCount", 0),
            data.optNullableString(noteKey),
            data.optNullableString("jobCode") ?: summary.jobCode
        )
    }

    /**
     * A null array gives an empty list. Entries that are not objects are skipped without error.
     */
    private fun parseLines(array: JSONArray?): List<BusinessLine> {
        if (array == null) return emptyList()
        val list = mutableListOf<BusinessLine>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            // A missing quantity counts as 1. A missing "amount" is derived from quantity ×
            // unitAmount, so quantity 2 at 500 gives 1000.
            val quantity = item.optDouble("quantity", 1.0)
            val unitAmount = item.optDouble("unitAmount", 0.0)
            list.add(
                BusinessLine(
                    item.optNullableString("descriptionId"),
                    item.optString("description", "-"),
                    quantity,
                    unitAmount,
                    item.optDouble("amount", quantity * unitAmount),
                    parseWarehouseLinks(item.optJSONArray("warehouseLinks"))
                )
            )
        }
        return list
    }

    /**
     * A missing "thread" object becomes an empty one, so the info falls back to its defaults:
     * empty id, "Customer Chat", status "OPEN" and all three permission flags false. Messages keep
     * the server's order.
     */
    private fun parseChatDetail(data: JSONObject): ChatDetail {
        val thread = data.optJSONObject("thread") ?: JSONObject()
        val customerUser = thread.optJSONObject("customerUser")
        val assignedTo = thread.optJSONObject("assignedTo")
        val messages = data.optJSONArray("messages") ?: JSONArray()
        val info = ChatThreadInfo(
            thread.optString("id"),
            thread.optString("subject", "Customer Chat"),
            thread.optString("status", "OPEN"),
            customerUser?.optNullableString("fullName"),
            assignedTo?.optNullableString("fullName"),
            thread.optBoolean("canDeleteThread", false),
            thread.optBoolean("canEditMessages", false),
            thread.optBoolean("canCreateFileRequests", false)
        )
        val items = mutableListOf<ChatMessageItem>()
        for (index in 0 until messages.length()) {
            val message = messages.optJSONObject(index) ?: continue
            val sender = message.optJSONObject("sender") ?: JSONObject()
            val attachmentsJson = message.optJSONArray("attachments") ?: JSONArray()
            val attachments = mutableListOf<ChatAttachmentItem>()
            for (attachmentIndex in 0 until attachmentsJson.length()) {
                val attachment = attachmentsJson.optJSONObject(attachmentIndex) ?: continue
                // The attachment name prefers originalFileName, then fileName, then the literal
                // "Attachment". A missing size reads as 0.
                attachments.add(
                    ChatAttachmentItem(
                        attachment.optString("id"),
                        attachment.optNullableString("originalFileName")
                            ?: attachment.optNullableString("fileName")
                            ?: "Attachment",
                        attachment.optString("mimeType", ""),
                        attachment.optLong("sizeBytes", 0L),
                        attachment.optString("url")
                    )
                )
            }
            // Missing messageType defaults to "TEXT", and missing deliveryStatus to "sent". The
            // sender's name and role come from a nested object, which is empty when absent.
            items.add(
                ChatMessageItem(
                    message.optString("id"),
                    message.optString("senderId"),
                    sender.optString("fullName", "-"),
                    sender.optString("role", ""),
                    message.optString("text"),
                    message.optString("messageType", "TEXT"),
                    message.optString("createdAt"),
                    message.optNullableString("editedAt"),
                    message.optString("deliveryStatus", "sent"),
                    attachments
                )
            )
        }
        return ChatDetail(info, items)
    }

    /**
     * Every field uses optString, so missing values become empty strings, except status, which
     * defaults to "OPEN".
     */
    internal fun parseChatFileRequest(data: JSONObject): ChatFileRequestInfo {
        return ChatFileRequestInfo(
            data.optString("id"),
            data.optString("url"),
            data.optString("qrDataUrl"),
            data.optString("status", "OPEN"),
            data.optString("expiresAt"),
            data.optString("createdAt")
        )
    }

    internal fun parseChatThreads(data: JSONArray): List<ChatThreadSummary> {
        val list = mutableListOf<ChatThreadSummary>()
        for (index in 0 until data.length()) {
            val item = data.optJSONObject(index) ?: continue
            val customerUser = item.optJSONObject("customerUser")
            val lastMessage = item.optJSONObject("lastMessage")
            // The preview fields come from lastMessage. When that object is absent all three are
            // empty strings; the thread's "lastMessageAt" is only used when lastMessage exists but
            // has no createdAt.
            list.add(
                ChatThreadSummary(
                    item.optString("id"),
                    item.optString("subject", "Customer Chat"),
                    item.optString("status", "OPEN"),
                    customerUser?.optNullableString("fullName"),
                    lastMessage?.optNullableString("text") ?: "",
                    lastMessage?.optString("messageType", "TEXT") ?: "",
                    lastMessage?.optString("createdAt", item.optString("lastMessageAt")) ?: "",
                    item.optInt("unreadCount", 0)
                )
            )
        }
        return list.filter { it.id.isNotBlank() }
    }

    /**
     * Builds editable draft lines, each with a fresh newDraftLineId. The result is never empty: a
     * null array, or one whose entries all lack a description, yields a single blank draft line
     * for the editor.
     */
    private fun parseDraftLines(array: JSONArray?): List<JobDraftLine> {
        if (array == null) return listOf(JobDraftLine(newDraftLineId()))
        val list = mutableListOf<JobDraftLine>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val description = item.optString("description")
            if (description.isBlank()) continue
            list.add(
                JobDraftLine(
                    newDraftLineId(),
                    item.optString("descriptionId").takeIf { it.isNotBlank() },
                    description,
                    cleanNumber(item.optDouble("quantity", 1.0)),
                    cleanNumber(item.optDouble("unitAmount", 0.0)),
                    parseWarehouseLinks(item.optJSONArray("warehouseLinks"))
                )
            )
        }
        return list.ifEmpty { listOf(JobDraftLine(newDraftLineId())) }
    }

    /**
     * A link is kept only when it has a non-blank stockItemId and a quantityPerUnit above zero.
     * Missing or zero quantities are dropped silently.
     */
    private fun parseWarehouseLinks(array: JSONArray?): List<WarehouseLinkDraft> {
        if (array == null) return emptyList()
        val list = mutableListOf<WarehouseLinkDraft>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val stockItemId = item.optString("stockItemId")
            val quantityPerUnit = item.optDouble("quantityPerUnit", 0.0)
            if (stockItemId.isNotBlank() && quantityPerUnit > 0.0) {
                list.add(WarehouseLinkDraft(stockItemId, cleanNumber(quantityPerUnit)))
            }
        }
        return list
    }

    /**
     * Fields may sit on the user object or inside customerProfile and its customerGroup. The
     * top-level value wins. customerId falls back to userCode and then to id, and the address
     * falls back to the profile's address1.
     */
    private fun parseCustomerAccount(item: JSONObject): CustomerAccount {
        val profile = item.optJSONObject("customerProfile")
        val group = profile?.optJSONObject("customerGroup")
        val postalCode = item.optNullableString("postalCode") ?: profile?.optNullableString("postalCode")
        val groupName = item.optString("groupName", group?.optString("name") ?: "")
        return CustomerAccount(
            item.optString("id"),
            item.optString("customerId", item.optString("userCode", item.optString("id"))),
            item.optString("fullName"),
            item.optString("email"),
            item.optString("phone"),
            item.optString("address", profile?.optString("address1") ?: ""),
            cleanPostalCode(postalCode ?: ""),
            groupName.takeIf { it.isNotBlank() },
            item.optDouble("groupDiscountPercent", group?.optDouble("discountPercent", 0.0) ?: 0.0)
        )
    }

    /**
     * Rows lacking an id or a name are filtered out, matching the checks the other list parsers
     * apply.
     */
    private fun parseWarehouseItems(data: JSONArray): List<WarehouseItem> {
        val list = mutableListOf<WarehouseItem>()
        for (index in 0 until data.length()) {
            val item = data.optJSONObject(index) ?: continue
            list.add(parseWarehouseItem(item))
        }
        return list.filter { it.id.isNotBlank() && it.name.isNotBlank() }
    }

    /**
     * The positional WarehouseItem arguments must match the constructor order. A missing
     * "movements" array gives an empty history, and missing numbers read as 0.0.
     */
    internal fun parseWarehouseItem(item: JSONObject): WarehouseItem {
        val movementsJson = item.optJSONArray("movements")
        val movements = if (movementsJson == null) {
            emptyList()
        } else {
            val list = mutableListOf<WarehouseMovement>()
            for (index in 0 until movementsJson.length()) {
                val movement = movementsJson.optJSONObject(index) ?: continue
                // Unknown movement types fall back to IN.
                val kind = runCatching { WarehouseMovementKind.valueOf(movement.optString("type", "IN")) }
                    .getOrDefault(WarehouseMovementKind.IN)
                list.add(
                    WarehouseMovement(
                        movement.optString("id"),
                        movement.optString("movedAt"),
                        kind,
                        movement.optDouble("quantity", 0.0),
                        movement.optDouble("unitCost", 0.0),
                        movement.optString("note"),
                        movement.optString("sourceCode").takeIf { it.isNotBlank() },
                        movement.optString("descriptionLabel").takeIf { it.isNotBlank() }
                    )
                )
            }
            list
        }
        // Missing sku and name show as "-", a missing unit as "pcs". The "-" name passes the
        // non-blank filter in parseWarehouseItems.
        return WarehouseItem(
            item.optString("id"),
            item.optString("sku", "-"),
            item.optString("name", "-"),
            item.optString("category"),
            item.optString("location"),
            item.optString("unit", "pcs"),
            item.optDouble("quantity", 0.0),
            item.optDouble("unitCost", 0.0),
            item.optDouble("reorderLevel", 0.0),
            item.optString("note"),
            movements,
            item.optString("updatedAt")
        )
    }

    /**
     * Turns editor drafts into the numeric lines that buildLineJson serialises. createJob,
     * createInvoice and updateBusiness all run it first, and treat an empty result as a validation
     * failure.
     */
    internal fun prepareDraftLines(lines: List<JobDraftLine>): List<PreparedBusinessLine> {
        val prepared = mutableListOf<PreparedBusinessLine>()
        for (line in lines) {
            val description = line.description.trim()
            // Quantity must parse as a whole number. "2.5", "" or "abc" become 1, and "0" or "-3"
            // are raised to 1.
            val quantity = line.quantity.toIntOrNull()?.coerceAtLeast(1) ?: 1
            // Unparseable or negative unit amounts become 0.0. That makes the line's amount zero,
            // so it is dropped below.
            val unitAmount = line.unitAmount.toDoubleOrNull()?.coerceAtLeast(0.0) ?: 0.0
            // For example, quantity "3" with unitAmount "1500" gives amount 4500.0, which is kept
            // when the description is non-blank.
            val amount = quantity * unitAmount
            // Lines without a description or a positive amount are dropped.
            if (description.isBlank() || amount <= 0.0) continue
            val descriptionId = line.descriptionId?.takeIf { it.isNotBlank() }
            val links = mutableListOf<WarehouseLinkDraft>()
            for (link in line.warehouseLinks) {
                val stockItemId = link.stockItemId.trim()
                // Warehouse links from the draft are re-checked the same way as parsed ones. Ids
                // are trimmed, and only positive numeric quantities per unit survive.
                val quantityPerUnit = link.quantityPerUnit.toDoubleOrNull() ?: 0.0
                if (stockItemId.isNotBlank() && quantityPerUnit > 0.0) {
                    links.add(WarehouseLinkDraft(stockItemId, cleanNumber(quantityPerUnit)))
                }
            }
            prepared.add(PreparedBusinessLine(descriptionId, description, quantity, unitAmount, amount, links))
        }
        return prepared
    }

    /**
     * Serialises one prepared line. descriptionId is emitted only when present, and warehouseLinks
     * only when non-empty. With no id or links, quantity 2, unitAmount 1500.0 and amount 3000.0
     * give {"description":"Paint","quantity":2,"unitAmount":1500.0,"amount":3000.0}.
     */
    internal fun buildLineJson(line: PreparedBusinessLine): String {
        val descriptionField = line.descriptionId?.let { "\"descriptionId\":\"${jsonEscape(it)}\"," }.orEmpty()
        val linksJson = if (line.warehouseLinks.isNotEmpty()) {
            ",\"warehouseLinks\":[" + line.warehouseLinks.joinToString(",") {
                """{"stockItemId":"${jsonEscape(it.stockItemId)}","quantityPerUnit":${it.quantityPerUnit}}"""
            } + "]"
        } else {
            ""
        }
        // Quantity is an Int and prints without a decimal, while unitAmount and amount are Doubles
        // and print with one.
        return "{" + descriptionField + "\"description\":\"" + jsonEscape(line.description) + "\",\"quantity\":" +
            line.quantity + ",\"unitAmount\":" + line.unitAmount + ",\"amount\":" + line.amount + linksJson + "}"
    }

    /**
     * Any status other than exactly "PAID", including "paid" or "", is sent as PENDING with no
     * payment details. The returned fragment has no trailing comma, so callers must place it last
     * in the object.
     */
    private fun buildPaymentFields(
        paymentStatus: String,
        paymentMethodId: String,
        paymentReferenceNo: String,
        paymentNote: String
    ): String {
        val normalizedStatus = if (paymentStatus == "PAID") "PAID" else "PENDING"
        if (normalizedStatus == "PAID") {
            // A PAID payment is dated with the device's current time.
            return """
              "paymentStatus":"PAID",
              "paymentMethodId":"${jsonEscape(paymentMethodId)}",
              "paymentDate":"${nowIsoString()}",
              "paymentReferenceNo":"${jsonEscape(paymentReferenceNo)}",
              "paymentNote":"${jsonEscape(paymentNote)}"
            """.trimIndent()
        }
        return "\"paymentStatus\":\"PENDING\""
    }

    /**
     * A null or negative value omits the field entirely. Otherwise it yields, for example,
     * "depositAmount":500.0, with a trailing comma, because callers always follow it with more
     * fields.
     */
    private fun buildOptionalNumberField(name: String, value: Double?): String {
        return value?.takeIf { it >= 0.0 }?.let { "\"$name\":$it," } ?: ""
    }

    /**
     * Shared by updateBusiness, collectBusinessPayment, cancelBusiness and deleteBusiness, which
     * append "/payments" or "/cancel" as needed. The id is inserted as given here.
     */
    internal fun businessPath(kind: BusinessKind, id: String): String = when (kind) {
        BusinessKind.JOB -> "/api/admin/jobs/$id"
        BusinessKind.INVOICE -> "/api/admin/invoices/$id"
    }

    /**
     * Expects the me() response shape, with a "data" user object and an optional customerProfile.
     * Without a profile, profileInfo is null. A missing fullName shows as "Tablet User".
     */
    internal fun parseUser(root: JSONObject): ApiResult<UserSession> {
        val data = root.optJSONObject("data") ?: return ApiResult(null, "User data မရသေးပါ")
        val profile = data.optJSONObject("customerProfile")
        val group = profile?.optJSONObject("customerGroup")
        val profileInfo = profile?.let {
            CustomerProfileInfo(
                it.optNullableString("address1"),
                it.optNullableString("postalCode")?.let { code -> cleanPostalCode(code) },
                it.optInt("loyaltyPoints", 0),
                group?.optNullableString("name"),
                group?.optDouble("discountPercent", 0.0) ?: 0.0
            )
        }
        val session = UserSession(
            data.optString("id"),
            data.optString("fullName", "Tablet User"),
            data.optString("email"),
            data.optString("role"),
            data.optNullableString("userCode"),
            data.optNullableString("phone"),
            data.optNullableString("status"),
            data.optNullableString("createdAt"),
            profileInfo
        )
        return ApiResult(session)
    }

    /**
     * Every field has a fallback: versionCode 1, versionName "0.1.0", fileName from
     * appReleaseFileName() and downloadUrl from appReleaseDownloadPath(). Release notes are
     * trimmed, and blank ones removed.
     */
    private fun parseAgentAppRelease(data: JSONObject): AgentAppRelease {
        val notesJson = data.optJSONArray("releaseNotes")
        val releaseNotes = notesJson?.let { notes ->
            (0 until notes.length()).mapNotNull { index ->
                notes.optString(index).trim().takeIf { it.isNotBlank() }
            }
        } ?: emptyList()
        return AgentAppRelease(
            data.optLong("versionCode", 1L),
            data.optString("versionName", "0.1.0"),
            data.optString("fileName", appReleaseFileName()),
            data.optBoolean("forceUpdate", false),
            releaseNotes,
            data.optLong("sizeBytes", 0L),
            data.optNullableString("sha256"),
            data.optNullableString("updatedAt"),
            data.optString("downloadUrl", appReleaseDownloadPath())
        )
    }

    /**
     * The single JSON transport behind almost every call. It never throws: network exceptions
     * become an error response through networkErrorMessage. The stored cookie is sent on every
     * request, and the token cookie is only handed back on success.
     */
    internal fun request(path: String, method: String, body: String?): HttpResponse {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(apiBaseUrl() + path).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 15000
                readTimeout = 20000
                setRequestProperty("Accept", "application/json")
                store.cookie()?.let { setRequestProperty("Cookie", it) }
                // Output is enabled and the JSON content type set only when there is a body. A
                // null body therefore sends a request without one, as used for GET and DELETE.
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                }
            }
            if (body != null) {
                // The body is written and the writer closed before responseCode is read, since
                // reading the status completes the request.
                OutputStreamWriter(connection.outputStream).use { it.write(body) }
            }
            val statusCode = connection.responseCode
            // Non-2xx replies carry their body on errorStream, which may be null. A null stream
            // makes text null, and JSONObject("") then throws, so the fallback below applies.
            val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            // An empty or non-JSON body is replaced by a synthetic failure object. That gives
            // readableErrorMessage a "message" to show instead of crashing the caller.
            val json = runCatching { JSONObject(text ?: "") }
                .getOrElse { JSONObject("{\"success\":false,\"message\":\"Invalid server response\"}") }
            // Success needs both a 2xx status and "success": true. A 200 reply whose JSON lacks
            // "success" is still treated as a failure.
            val success = statusCode in 200..299 && json.optBoolean("success", false)
            // The session token is taken from the first Set-Cookie header that carries it.
            val tokenCookie = connection.headerFields.entries
                .firstOrNull { it.key?.equals("Set-Cookie", ignoreCase = true) == true }
                ?.value
                ?.firstNotNullOfOrNull { header ->
                    header.split(";").firstOrNull { it.startsWith("dalteren_token=") }
                }
            // The token is returned only for successful responses, for example
            // "dalteren_token=abc" taken from "dalteren_token=abc; Path=/; HttpOnly". The parts
            // after each ";" keep their leading space and are not matched.
            if (success) {
                HttpResponse(json, cookie = tokenCookie)
            } else {
                HttpResponse(json, error = readableErrorMessage(json))
            }
        } catch (error: Exception) {
            // Any exception, from URL building to reading the response, becomes a failure carrying
            // networkErrorMessage's text and no cookie.
            HttpResponse(JSONObject("{\"success\":false}"), error = networkErrorMessage(error))
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Multipart version of request, used only for chat messages with files. It sends text fields
     * first and then each file under the repeated field name "files". The status, parsing and
     * error handling match request, but no cookie is returned.
     */
    internal fun requestMultipart(
        path: String,
        fields: Map<String, String>,
        files: List<SelectedChatFile> = emptyList()
    ): HttpResponse {
        // The boundary is derived from the current time in milliseconds, for example
        // "TabletAndroid1700000000000", and appears both in the Content-Type header and between
        // every part.
        val boundary = "TabletAndroid" + System.currentTimeMillis()
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(apiBaseUrl() + path).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 15000
                readTimeout = 20000
                doOutput = true
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                store.cookie()?.let { setRequestProperty("Cookie", it) }
            }
            // Each part is written as "--boundary", its headers, a blank line, then the content
            // followed by CRLF. Strings are encoded as UTF-8, and file bytes are written
            // unchanged.
            connection.outputStream.use { output ->
                for ((key, value) in fields) {
                    output.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
                    output.write("Content-Disposition: form-data; name=\"$key\"\r\n\r\n".toByteArray(Charsets.UTF_8))
                    output.write(value.toByteArray(Charsets.UTF_8))
                    output.write("\r\n".toByteArray(Charsets.UTF_8))
                }
                for (file in files) {
                    output.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
                    // The file name is placed inside a quoted header value, so it passes through
                    // headerEscape first.
                    output.write(
                        "Content-Disposition: form-data; name=\"files\"; filename=\"${headerEscape(file.fileName)}\"\r\n"
                            .toByteArray(Charsets.UTF_8)
                    )
                    // A blank MIME type falls back to application/octet-stream, so every file part
                    // carries a Content-Type.
                    val mimeType = file.mimeType.ifBlank { "application/octet-stream" }
                    output.write("Content-Type: $mimeType\r\n\r\n".toByteArray(Charsets.UTF_8))
                    output.write(file.bytes)
                    output.write("\r\n".toByteArray(Charsets.UTF_8))
                }
                // The closing "--boundary--" line ends the multipart body. The use block then
                // closes the output stream before the status is read.
                output.write("--$boundary--\r\n".toByteArray(Charsets.UTF_8))
            }
            val statusCode = connection.responseCode
            val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            val json = runCatching { JSONObject(text ?: "") }
                .getOrElse { JSONObject("{\"success\":false,\"message\":\"Invalid server response\"}") }
            // Success has the same meaning as in request: a 2xx status and "success": true. Any
            // Set-Cookie header on this response is not read.
            if (statusCode in 200..299 && json.optBoolean("success", false)) {
                HttpResponse(json)
            } else {
                HttpResponse(json, error = readableErrorMessage(json))
            }
        } catch (error: Exception) {
            HttpResponse(JSONObject("{\"success\":false}"), error = networkErrorMessage(error))
        } finally {
            connection?.disconnect()
        }
    }
}
