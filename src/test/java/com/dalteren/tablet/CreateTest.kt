package com.dalteren.tablet

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalteren.tablet.server.objects
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class CreateTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun createsAJobForAnExistingCustomer() {
        openJobs()
        tap("New JOB")
        tap("2. Items")
        tap("Sliding window 180000")
        type("Description", "Glass shelf")
        replace("Qty", "2")
        type("Unit amount", "10000")
        tap("Add stock link")
        replace("Stock per unit", "3")
        // Picked after the items, the account's 5 % member discount is taken of the 200,000 subtotal.
        tap("1. Customer")
        type("Find existing customer", "Aung")
        tap("Search")
        app.waitForText("Using existing account - Aung Aung")
        tap("Next")
        tap("Next: Payment")
        field("Member discount").assert(hasText("10000"))
        type("Tax %", "5")
        type("Deposit %", "30")
        app.waitForText("200,000 MMK")
        app.waitForText("60,000 MMK")
        type("Deposit amount", "50000")
        app.waitForText("50,000 MMK")
        app.waitForText("25%")
        type("Delivery due date auto = event date", "20250801")
        type("Job note", "Measure twice")
        tap("Paid now")
        app.waitForText("Cash")
        tap("Create JOB")
        app.compose.waitUntil(10_000) { app.server.list("jobs").length() == 4 }
        val job = app.server.list("jobs").objects().last()
        assertEquals("u-customer", job.getString("customerUserId"))
        assertEquals(10000.0, job.getDouble("memberDiscount"), 0.0)
        assertEquals(50000.0, job.getDouble("depositAmount"), 0.0)
        assertEquals("2025-08-01", job.getString("deliveryDueDate"))
        assertEquals(listOf("Glass shelf", "Sliding window"), job.getJSONArray("lines").objects().map { it.getString("description") })
        assertEquals("stock-frame", job.getJSONArray("lines").getJSONObject(0).getJSONArray("warehouseLinks").getJSONObject(0).getString("stockItemId"))
        assertEquals(50000.0, job.getJSONArray("payments").getJSONObject(0).getDouble("amount"), 0.0)
        app.waitForText("JOB JOB-1004")
    }

    @Test
    fun createsAnInvoiceForANewCustomer() {
        openJobs()
        tap("Invoice")
        tap("New Invoice")
        type("Full name", "Ma Thida")
        type("Address", "7 Inya Road, Yangon")
        tap("Next")
        type("Description", "Window cleaning")
        type("Unit amount", "25000")
        tap("Next: Payment")
        tap("Create Invoice")
        app.compose.waitUntil(10_000) { app.server.list("invoices").length() == 3 }
        val invoice = app.server.list("invoices").objects().last()
        assertEquals("Ma Thida", invoice.getString("customerName"))
        assertEquals("DIRECT", invoice.getString("sourceType"))
        app.waitForText("Invoice INV-2003")
    }

    @Test
    fun createsAnInvoiceFromAJobCodeAndFromAJob() {
        openJobs()
        tap("Invoice")
        tap("New Invoice")
        type("Job code", "JOB-1002")
        tap("Load")
        app.waitForText("Job found: JOB-1002 - Ko Zaw")
        app.compose.onNode(hasText("Full name") and hasText("Ko Zaw")).assertIsNotEnabled()
        tap("Reset")
        app.compose.waitForIdle()
        assertFalse(shown("Job found"))
        tap("Cancel")

        tap("JOB")
        tap("JOB-1002")
        tap("Create Invoice")
        app.waitForText("Job found: JOB-1002 - Ko Zaw")
        tap("Next")
        tap("Next: Payment")
        tap("Create Invoice")
        app.compose.waitUntil(10_000) { app.server.list("invoices").length() == 3 }
        val invoice = app.server.list("invoices").objects().last()
        assertEquals("JOB-1002", invoice.getString("jobCode"))
        assertEquals(100000.0, invoice.getDouble("depositApplied"), 0.0)
        app.waitForText("Invoice INV-2003")
    }

    @Test
    fun eachStepChecksBeforeMovingOn() {
        val api = DalteRenApi(app.compose.activity)
        val step = mutableStateOf(BusinessCreateStep.CUSTOMER)
        val message = mutableStateOf<String?>(null)
        val loadedJob = mutableStateOf<JobLoadData?>(null)
        val name = mutableStateOf("")
        val address = mutableStateOf("")
        val lines = mutableStateListOf(JobDraftLine("a"), JobDraftLine("b", description = "Glass"))
        val saving = mutableStateOf(false)
        val paymentStatus = mutableStateOf("PAID")
        fun next(isJobInvoice: Boolean = false) = businessCreatePaneMoveNext(
            isJobInvoice, message, step, loadedJob, name, address, lines, MainScope(), BusinessKind.JOB, api, null, {},
            saving, mutableStateOf(null), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
            mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
            paymentStatus, mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf("")
        )

        next(isJobInvoice = true)
        assertEquals("Load the JOB code first", message.value)
        next()
        assertEquals("Customer name ထည့်ပါ", message.value)
        name.value = "Ma Thida"
        next()
        assertEquals("Customer address ထည့်ပါ", message.value)
        assertEquals(BusinessCreateStep.CUSTOMER, step.value)
        address.value = "7 Inya Road"
        next()
        assertNull(message.value)
        assertEquals(BusinessCreateStep.ITEMS, step.value)
        next()
        assertEquals("အနည်းဆုံး item တစ်ခုနဲ့ amount ထည့်ပါ", message.value)
        lines[1] = lines[1].copy(unitAmount = "500")
        next()
        assertEquals(BusinessCreateStep.PAYMENT, step.value)
        next()
        assertEquals("Payment method ရွေးပါ", message.value)
        assertFalse(saving.value)
    }

    @Test
    fun preparedLinesDropEmptyLinesAndLinks() {
        val api = DalteRenApi(app.compose.activity)
        val prepared = api.prepareDraftLines(
            listOf(
                JobDraftLine("blank"),
                JobDraftLine("no-text", description = " ", unitAmount = "500"),
                JobDraftLine("free", description = "Visit", unitAmount = "0"),
                JobDraftLine(
                    "glass", description = " Glass ", quantity = "", unitAmount = "1000",
                    warehouseLinks = listOf(WarehouseLinkDraft("stock-glass", "2"), WarehouseLinkDraft(" ", "1"), WarehouseLinkDraft("stock-frame", "0"))
                ),
            )
        )
        assertEquals(1, prepared.size)
        assertEquals("Glass", prepared[0].description)
        assertEquals(1, prepared[0].quantity)
        assertEquals(1000.0, prepared[0].amount, 0.0)
        assertEquals(listOf(WarehouseLinkDraft("stock-glass", "2")), prepared[0].warehouseLinks)
    }

    private fun openJobs() {
        // No newer release, so no update prompt covers the panes.
        app.server.db.getJSONObject("release").put("versionCode", 0)
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Jobs")
        app.compose.onNode(hasClickAction() and hasText("Jobs")).performClick()
        app.waitForText("JOB-1001")
    }

    // Scrolls the innermost list holding the node until it shows (lazy items compose only near the viewport).
    private fun reveal(matcher: SemanticsMatcher) {
        app.compose.waitUntil(10_000) {
            val holders = app.compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(matcher))
            val count = holders.fetchSemanticsNodes().size
            if (count > 0) return@waitUntil runCatching { holders[count - 1].performScrollToNode(matcher) }.isSuccess
            if (app.compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return@waitUntil true
            val lists = app.compose.onAllNodes(hasScrollToNodeAction())
            lists.fetchSemanticsNodes().indices.reversed().any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
        }
    }

    private fun tap(label: String) {
        val matcher = hasClickAction() and hasText(label)
        reveal(matcher)
        app.compose.onAllNodes(matcher)[0].performClick()
    }

    private fun field(label: String) = (hasSetTextAction() and hasText(label)).let { reveal(it); app.compose.onAllNodes(it)[0] }

    private fun type(label: String, text: String) = field(label).performTextInput(text)

    private fun replace(label: String, text: String) = field(label).performTextReplacement(text)

    private fun shown(text: String) =
        app.compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}
