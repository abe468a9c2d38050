/*
 * Edits an existing job and invoice through the staff UI and checks the saved values in the fake
 * server's JSON. openJobs logs in as staff and opens the Jobs pane. Each test opens a record's
 * detail, taps Edit, changes fields with AppRule's helpers and saves, then waits for the detail
 * pane again. The second test also clears a field, enters a fixed deposit, and removes the job on
 * the server before a save.
 */
package com.dalteren.tablet

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import com.dalteren.tablet.server.objects
import com.dalteren.tablet.server.removeWhere
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class EditTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun editsAJobAndAnInvoice() {
        openJobs()
        app.tap("JOB-1001")
        app.tap("Edit")
        app.waitForText("Edit JOB JOB-1001")
        app.replace("客户名称", "Aung Aung (shop)")
        // 410,000 + 10 % tax - 20,500 member discount, less the 30 % deposit of that.
        app.replace("Tax %", "10")
        // With tax the total is 451,000. Less the discount it is 430,500. The 30 % deposit of that
        // is 129,150, leaving 301,350.
        app.waitForText("301,350 MMK")
        app.tap("Save job")
        app.waitForText("JOB JOB-1001")
        app.waitForText("Aung Aung (shop)")
        val job = app.server.list("jobs").objects().first { it.getString("id") == "job-1001" }
        assertEquals(10.0, job.getDouble("taxPercent"), 0.0)

        app.tap("Invoice")
        app.tap("INV-2002")
        app.tap("Edit")
        app.waitForText("Edit Invoice INV-2002")
        app.type("Invoice note", "Paid on delivery")
        app.tap("Save invoice")
        app.waitForText("Invoice INV-2002")
        // reveal scrolls until the saved note text is found in the detail.
        app.reveal(hasText("Paid on delivery", substring = true))
    }

    @Test
    fun blankNameAndDepositAmountAndServerError() {
        openJobs()
        app.tap("JOB-1001")
        app.tap("Edit")
        app.field("客户名称").performTextClearance()
        app.type("Deposit amount", "50000")
        // The typed deposit of 50,000 is shown as a deduction.
        app.waitForText("-50,000 MMK")
        app.tap("Save job")
        app.compose.waitUntil(10_000) { job()?.has("depositAmount") == true }
        // The cleared field does not overwrite the stored value, while the deposit amount is
        // saved.
        assertEquals("Aung Aung", job()!!.getString("customerName"))
        assertEquals(50000.0, job()!!.getDouble("depositAmount"), 0.0)

        app.waitForText("JOB JOB-1001")
        app.tap("Edit")
        app.waitForText("Edit JOB JOB-1001")
        // Removing the job on the server makes the next save fail with its not-found message.
        app.server.list("jobs").removeWhere { it.getString("id") == "job-1001" }
        app.tap("Save job")
        // The pane's message card sits at its top.
        app.reveal(hasText("JOB job-1001 not found"))
    }

    private fun job() = app.server.list("jobs").objects().firstOrNull { it.getString("id") == "job-1001" }

    private fun openJobs() {
        // No newer release, so no update prompt covers the panes.
        app.server.db.getJSONObject("release").put("versionCode", 0)
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Jobs")
        app.compose.onNode(hasClickAction() and hasText("Jobs")).performClick()
        app.waitForText("JOB-1001")
    }
}
