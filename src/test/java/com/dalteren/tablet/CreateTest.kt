/*
 * Exercises creating jobs and invoices, first through the UI and then by calling the step function
 * and draft-line preparation directly. The UI tests log in as staff through openJobs. They step
 * through the Customer, Items and Payment panes with AppRule's tap, type and replace helpers, then
 * read the last record in the fake server's jobs or invoices list to check what was saved. The
 * direct tests hold the pane's state in mutableStateOf holders, so each validation message and
 * step change can be read after a single call. The last test feeds prepareDraftLines a mix of
 * lines and checks which lines and links it keeps.
 */
package com.dalteren.tablet

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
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
        app.tap("New JOB")
        // The Items step is opened before a customer is chosen, so the discount below is applied
        // to lines already present.
        app.tap("2. Items")
        // This adds the priced line. With the typed line at 2 x 10,000 = 20,000, the subtotal is
        // 200,000.
        app.tap("Sliding window 180000")
        app.type("Description", "Glass shelf")
        app.replace("Qty", "2")
        app.type("Unit amount", "10000")
        // The stock link goes on the typed line, which is saved first, with 3 units of stock per
        // item.
        app.tap("Add stock link")
        app.replace("Stock per unit", "3")
        // Picked after the items, the account's 5 % member discount is taken of the 200,000 subtotal.
        app.tap("1. Customer")
        app.type("Find existing customer", "Aung")
        app.tap("Search")
        app.waitForText("Using existing account - Aung Aung")
        app.tap("Next")
        app.tap("Next: Payment")
        // The discount field is prefilled with 10,000, which is 5 % of 200,000.
        app.field("Member discount").assert(hasText("10000"))
        app.type("Tax %", "5")
        app.type("Deposit %", "30")
        // The 30 % deposit of 200,000 shows as 60,000.
        app.waitForText("200,000 MMK")
        app.waitForText("60,000 MMK")
        app.type("Deposit amount", "50000")
        app.waitForText("50,000 MMK")
        // A typed amount of 50,000 overrides the percentage and is shown as 25 %, since 50,000 /
        // 200,000 = 0.25.
        app.waitForText("25%")
        // The typed digits reach the server in dashed year-month-day form, as the assertion below
        // checks.
        app.type("Delivery due date auto = event date", "20250801")
        app.type("Job note", "Measure twice")
        // Paid now brings in a payment method, defaulting to the one shown as Cash.
        app.tap("Paid now")
        app.waitForText("Cash")
        app.tap("Create JOB")
        // Three jobs are seeded, so a fourth means the create reached the server.
        app.compose.waitUntil(10_000) { app.server.list("jobs").length() == 4 }
        val job = app.server.list("jobs").objects().last()
        assertEquals("u-customer", job.getString("customerUserId"))
        assertEquals(10000.0, job.getDouble("memberDiscount"), 0.0)
        assertEquals(50000.0, job.getDouble("depositAmount"), 0.0)
        assertEquals("2025-08-01", job.getString("deliveryDueDate"))
        assertEquals(listOf("Glass shelf", "Sliding window"), job.getJSONArray("lines").objects().map { it.getString("description") })
        assertEquals("stock-frame", job.getJSONArray("lines").getJSONObject(0).getJSONArray("warehouseLinks").getJSONObject(0).getString("stockItemId"))
        // The recorded payment is the 50,000 deposit typed above.
        assertEquals(50000.0, job.getJSONArray("payments").getJSONObject(0).getDouble("amount"), 0.0)
        app.waitForText("JOB JOB-1004")
    }

    @Test
    fun createsAnInvoiceForANewCustomer() {
        openJobs()
        app.tap("Invoice")
        app.tap("New Invoice")
        app.type("Full name", "Ma Thida")
        app.type("Address", "7 Inya Road, Yangon")
        app.tap("Next")
        app.type("Description", "Window cleaning")
        app.type("Unit amount", "25000")
        app.tap("Next: Payment")
        app.tap("Create Invoice")
        // Two invoices are seeded, so a third is the new one.
        app.compose.waitUntil(10_000) { app.server.list("invoices").length() == 3 }
        val invoice = app.server.list("invoices").objects().last()
        assertEquals("Ma Thida", invoice.getString("customerName"))
        // An invoice made without a job is stored with sourceType DIRECT.
        assertEquals("DIRECT", invoice.getString("sourceType"))
        app.waitForText("Invoice INV-2003")
    }

    @Test
    fun createsAnInvoiceFromAJobCodeAndFromAJob() {
        openJobs()
        app.tap("Invoice")
        app.tap("New Invoice")
        app.type("Job code", "JOB-1002")
        app.tap("Load")
        app.waitForText("Job found: JOB-1002 - Ko Zaw")
        // Loading the code fills in the job's customer and locks the name field, matched here by
        // label and value together.
        app.compose.onNode(hasText("Full name") and hasText("Ko Zaw")).assertIsNotEnabled()
        app.tap("Reset")
        // Waiting for idle lets Reset recompose before the absence check.
        app.compose.waitForIdle()
        assertFalse(app.shown("Job found"))
        // Cancel leaves the pane, so the second route starts from the job list.
        app.tap("Cancel")

        app.tap("JOB")
        app.tap("JOB-1002")
        // Create Invoice on a job's detail opens the pane with that job already loaded.
        app.tap("Create Invoice")
        app.waitForText("Job found: JOB-1002 - Ko Zaw")
        app.tap("Next")
        app.tap("Next: Payment")
        app.tap("Create Invoice")
        app.compose.waitUntil(10_000) { app.server.list("invoices").length() == 3 }
        val invoice = app.server.list("invoices").objects().last()
        assertEquals("JOB-1002", invoice.getString("jobCode"))
        // depositApplied carries the 100,000 deposit taken over from the job.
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
        // Only isJobInvoice varies between calls. Every other holder is fixed, so messages and
        // steps build up across calls as in the pane.
        fun next(isJobInvoice: Boolean = false) = businessCreatePaneMoveNext(
            isJobInvoice, message, step, loadedJob, name, address, lines, MainScope(), BusinessKind.JOB, api, null, {},
            saving, mutableStateOf(null), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
            mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
            paymentStatus, mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf("")
        )

        // An invoice from a job is refused before any other check until a job is loaded.
        next(isJobInvoice = true)
        assertEquals("Load the JOB code first", message.value)
        next()
        assertEquals("Customer name ထည့်ပါ", message.value)
        name.value = "Ma Thida"
        next()
        assertEquals("Customer address ထည့်ပါ", message.value)
        // A failed check leaves the step on CUSTOMER and sets only the message.
        assertEquals(BusinessCreateStep.CUSTOMER, step.value)
        address.value = "7 Inya Road"
        next()
        assertNull(message.value)
        assertEquals(BusinessCreateStep.ITEMS, step.value)
        // On ITEMS, line b has a description but no amount, so moving on is refused.
        next()
        assertEquals("အနည်းဆုံး item တစ်ခုနဲ့ amount ထည့်ပါ", message.value)
        lines[1] = lines[1].copy(unitAmount = "500")
        next()
        assertEquals(BusinessCreateStep.PAYMENT, step.value)
        // On PAYMENT, status PAID with no method is refused, and saving never turns on.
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
        // The blank line, the whitespace-only description and the zero-amount line are all
        // dropped, leaving only the glass line.
        assertEquals(1, prepared.size)
        // The description is trimmed.
        assertEquals("Glass", prepared[0].description)
        // An empty quantity becomes 1.
        assertEquals(1, prepared[0].quantity)
        assertEquals(1000.0, prepared[0].amount, 0.0)
        // Links with a blank stock id or a zero quantity are dropped.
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
}
