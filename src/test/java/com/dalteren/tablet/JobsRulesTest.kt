package com.dalteren.tablet

import androidx.compose.runtime.mutableStateOf
import com.dalteren.tablet.server.ApiServer
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the jobs screen rests on: refreshRows after an action, openDetail against later taps, and customerLookup. */
@RunWith(RobolectricTestRunner::class)
class JobsRulesTest {
    /**
     * Each test gets its own server, started in logIn and stopped in stop.
     */
    private val server = ApiServer()
    private val api = DalteRenApi(RuntimeEnvironment.getApplication())
    private val kind = mutableStateOf(BusinessKind.JOB)
    private val loading = mutableStateOf(false)
    private val rows = mutableStateOf<List<BusinessSummary>>(emptyList())
    private val message = mutableStateOf<String?>(null)

    @Before
    fun logIn() = runBlocking {
        server.start()
        // Set before login so the first request already goes to this server.
        System.setProperty("dalteren.api", server.baseUrl)
        api.login("staff@dalteren.test", "staff123")
        // Makes runBlocking return Unit; JUnit 4 rejects a @Before method whose return type is not
        // void.
        Unit
    }

    @After
    fun stop() = server.stop()

    @Test
    fun refreshRowsKeepsTheActionMessage() = runBlocking {
        message.value = "JOB-1001 done"
        // coroutineScope returns only after the loads launched into it finish, so the asserts see
        // the result.
        coroutineScope { refreshRows(this, kind, api, loading, rows, message, BusinessKind.JOB) }
        assertEquals(listOf("JOB-1001", "JOB-1002", "JOB-1003"), rows.value.map { it.code })
        assertEquals("JOB-1001 done", message.value)
        assertFalse(loading.value)
        // A record of the kind not shown leaves the list as it is.
        coroutineScope { refreshRows(this, kind, api, loading, rows, message, BusinessKind.INVOICE) }
        assertEquals(3, rows.value.size)
        // A failed reload shows its error instead.
        api.logout()
        coroutineScope { refreshRows(this, kind, api, loading, rows, message, BusinessKind.JOB) }
        assertEquals("Please log in first", message.value)
        // A failed reload leaves the rows as they were.
        assertEquals(3, rows.value.size)
    }

    @Test
    fun openDetailAppliesOnlyToTheRowStillSelected() = runBlocking {
        val jobs = api.jobs().data!!
        val selected = mutableStateOf<BusinessSummary?>(null)
        // Starts as INVOICE to show that opening a detail clears the create form.
        val creatingKind = mutableStateOf<BusinessKind?>(BusinessKind.INVOICE)
        val detail = mutableStateOf<BusinessDetail?>(null)
        val detailLoading = mutableStateOf(false)
        // A second tap before the first answer: only the second row's detail is shown.
        coroutineScope {
            openDetail(this, api, selected, creatingKind, detail, detailLoading, message, jobs[0])
            // Both loads are launched before either answers; the first one's answer must not
            // replace the second's.
            openDetail(this, api, selected, creatingKind, detail, detailLoading, message, jobs[1])
        }
        assertEquals("JOB-1002", detail.value?.code)
        assertNull(creatingKind.value)
        assertFalse(detailLoading.value)
        // Closed before the answer: nothing is shown.
        coroutineScope {
            openDetail(this, api, selected, creatingKind, detail, detailLoading, message, jobs[0])
            // The clear runs before the launched load answers, so that answer must be dropped.
            JobsScreenClearDetail(selected, detail, detailLoading).invoke()
        }
        assertNull(detail.value)
        assertFalse(detailLoading.value)
    }

    @Test
    fun customerLookupFindsTheExactIdAmongOtherMatches() = runBlocking {
        // The search for "C-100" lists C-1001 and C-1002 before the account whose ID it is.
        server.list("users").put(
            JSONObject().put("id", "u-customer3").put("userCode", "C-100").put("fullName", "Ko Ko")
                .put("email", "koko@dalteren.test").put("phone", "09450000000").put("role", "CUSTOMER")
        )
        // The lookup ignores case and takes the account whose ID matches exactly.
        assertEquals("Ko Ko", api.customerLookup("c-100").data?.fullName)
        // A prefix that is no account's exact ID is an error, even though it matches other IDs.
        assertEquals("Customer ID မတွေ့ပါ", api.customerLookup("C-10").error)
    }
}
