/*
 * Drives the staff Jobs screen end to end. Each test logs in through AppRule, opens the JOB or
 * Invoice list, taps a record to show its detail pane, acts on it, and then checks both the screen
 * and the JSON the server stores, read through app.server.list. The helpers chain: openRecord
 * calls openJobs and then showDetail, and showDetail waits for the detail's "Final total" row.
 * Both tap and field go through reveal, which keeps scrolling panes for up to ten seconds until
 * the wanted node exists. Printing is seen through the RecordingPrintManager shadow, whose job
 * list lives in its companion object and is never reset by the shadow itself.
 */
package com.dalteren.tablet

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalteren.tablet.server.objects
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Staff JOB / Invoice lists, the detail pane and its actions, driven through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class JobsTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun listsTabsRefreshAndDetail() {
        openJobs()
        // The tabs filter by kind: with Invoice chosen, INV-2002 shows and JOB-1002 does not.
        tap("Invoice")
        app.waitForText("INV-2002")
        assertFalse(app.shown("JOB-1002"))
        tap("JOB")
        app.waitForText("JOB-1002")
        // Edits the server's stored record directly, so the new name can only reach the screen
        // after Refresh fetches the list again.
        app.server.list("jobs").objects().first { it.getString("id") == "job-1003" }.put("customerName", "Ko Refreshed")
        tap("Refresh")
        app.waitForText("Ko Refreshed")
        showDetail("JOB-1001")
        app.waitForText("Installation")
        app.waitForText("410,000 MMK")
        // These rows sit lower in the detail pane, so they are reached through reveal rather than
        // waitForText.
        reveal(hasText("Second floor, bring a ladder"))
        reveal(hasText("Not connected"))
    }

    @Test
    fun collectsAPayment() {
        openRecord("JOB-1001")
        tap("Collect Payment")
        // Kept as a matcher so the same Save button can be checked several times as the form
        // changes.
        val save = hasClickAction() and hasText("Save Payment")
        reveal(save)
        // The amount is prefilled with the outstanding balance; no method is picked yet.
        field("Amount").assert(hasText("410000.00"))
        app.compose.onNode(save).assertIsNotEnabled()
        tap("Select method")
        tap("Cash")
        // Save stays disabled for an amount of 0 even after a method is chosen, and turns on for
        // 10000.
        field("Amount").performTextReplacement("0")
        app.compose.onNode(save).assertIsNotEnabled()
        field("Amount").performTextReplacement("10000")
        app.compose.onNode(save).assertIsEnabled().performClick()
        reveal(hasText("Outstanding"))
        // Worked number: 410,000 outstanding minus the 10,000 just paid leaves 400,000 MMK.
        app.waitForText("400,000 MMK")
        // The detail's header reads PARTIAL.
        reveal(hasText("PARTIAL") and !hasClickAction())
        // The server's copy of job-1001 now holds the payment: its first entry has amount 10000
        // and the id of the Cash method.
        val payments = app.server.list("jobs").objects().first { it.getString("id") == "job-1001" }.getJSONArray("payments")
        assertEquals(10000.0, payments.getJSONObject(0).getDouble("amount"), 0.0)
        assertEquals("pm-cash", payments.getJSONObject(0).getString("paymentMethodId"))
    }

    @Test
    fun cancelsWithAReason() {
        openRecord("JOB-1001")
        tap("Cancel")
        // The typed reason is shown on the detail and also stored on the server record under
        // cancelReason.
        field("取消原因").performTextInput("Customer moved away")
        tap("确认取消")
        app.waitForText("CANCELLED")
        reveal(hasText("Cancel reason: Customer moved away"))
        assertEquals("Customer moved away", app.server.list("jobs").objects().first { it.getString("id") == "job-1001" }.getString("cancelReason"))
        // A cancelled record still shows Collect Payment, but the button is disabled.
        reveal(hasClickAction() and hasText("Collect Payment"))
        app.compose.onNode(hasClickAction() and hasText("Collect Payment")).assertIsNotEnabled()
    }

    @Test
    fun aFailedActionShowsItsError() {
        openRecord("JOB-1001")
        tap("Cancel")
        // Confirms with the reason left empty, so the server refuses the action; its message is
        // shown and the status never becomes CANCELLED.
        tap("确认取消")
        app.waitForText("A cancel reason is required")
        assertFalse(app.shown("CANCELLED"))
    }

    @Test
    fun deletesARecord() {
        // invoice = true switches to the Invoice tab before the record is opened.
        openRecord("INV-2002", invoice = true)
        tap("Delete")
        tap("Confirm Delete")
        // After the delete, the detail pane falls back to its empty prompt.
        app.waitForText("Select a record")
        // Waits until no clickable list row contains INV-2002; substring matching is used because
        // a row carries more text than the code.
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasClickAction() and hasText("INV-2002", substring = true)).fetchSemanticsNodes().isEmpty() }
        assertTrue(app.server.list("invoices").objects().none { it.getString("id") == "inv-2002" })
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun printsA4ThroughThePrintService() {
        // The recorded list is not cleared by the shadow between runs, so it is emptied here
        // before single() is used below.
        RecordingPrintManager.jobs.clear()
        openRecord("JOB-1001")
        tap("Print A4")
        // The job may reach PrintManager after the click returns, so this polls the shadow's list.
        app.compose.waitUntil(10_000) { RecordingPrintManager.jobs.isNotEmpty() }
        // Exactly one job must have been handed over, and it is named "JOB " plus the record code.
        val (name, adapter) = RecordingPrintManager.jobs.single()
        assertEquals("JOB JOB-1001", name)
        var info: PrintDocumentInfo? = null
        // Drives the adapter's layout step by hand with A4 attributes and null for the other
        // arguments; the callback copies the PrintDocumentInfo it receives into info.
        adapter.onLayout(
            null,
            PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(),
            null,
            object : PrintDocumentAdapter.LayoutResultCallback() {
                override fun onLayoutFinished(result: PrintDocumentInfo, changed: Boolean) { info = result }
            },
            null
        )
        // The layout names the document after the code with .pdf, reports one page, and marks it
        // as a document.
        assertEquals("JOB-1001.pdf", info?.name)
        assertEquals(1, info?.pageCount)
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info?.contentType)
        // Writing the pages needs PdfDocument's native library, which Robolectric does not have.
    }

    @Test
    fun opensTheCustomerChatFromARecord() {
        openRecord("JOB-1002")
        // A walk-in customer has no account: the action is off and its hint shows.
        reveal(hasClickAction() and hasText("Customer Chat"))
        app.compose.onNode(hasClickAction() and hasText("Customer Chat")).assertIsNotEnabled()
        // This text is the hint shown beside the disabled action.
        app.waitForText("Customer account")
        showDetail("JOB-1001")
        tap("Customer Chat")
        app.waitForText("Can you come on Saturday morning?")
        // Opening the chat leaves the Jobs screen, whose "New JOB" action is no longer shown.
        assertFalse(app.shown("New JOB"))
    }

    private fun openJobs() {
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Jobs")
        // Uses onNode, which needs exactly one clickable node whose text is exactly "Jobs".
        app.compose.onNode(hasClickAction() and hasText("Jobs")).performClick()
        app.waitForText("JOB-1001")
    }

    private fun openRecord(code: String, invoice: Boolean = false) {
        openJobs()
        if (invoice) tap("Invoice")
        showDetail(code)
    }

    /**
     * "Final total" marks the detail pane as loaded for the tapped record.
     */
    private fun showDetail(code: String) {
        tap(code)
        reveal(hasText("Final total"))
    }

    // Brings a node into view in whichever scrollable pane holds it (lazy items compose only near the viewport).
    private fun reveal(matcher: SemanticsMatcher) {
        app.compose.waitUntil(10_000) {
            if (app.compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return@waitUntil true
            val lists = app.compose.onAllNodes(hasScrollToNodeAction())
            // Tries each scrollable pane, from the last one found to the first. runCatching
            // absorbs the throw from a pane that lacks the node, and any stops at the first pane
            // that succeeds. Returning false makes waitUntil poll again until its ten seconds run
            // out.
            lists.fetchSemanticsNodes().indices.reversed().any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
        }
    }

    private fun tap(label: String) {
        // Only record codes match as substrings. Other labels must match exactly, so the "JOB" tab
        // never matches a "JOB-1001" row.
        val matcher = hasClickAction() and hasText(label, substring = label.startsWith("JOB-") || label.startsWith("INV-"))
        reveal(matcher)
        // If several nodes match, the first one is clicked.
        app.compose.onAllNodes(matcher)[0].performClick()
    }

    /**
     * Reveals and returns the first editable node whose text equals the label.
     */
    private fun field(label: String) = (hasSetTextAction() and hasText(label)).let { reveal(it); app.compose.onAllNodes(it)[0] }
}

/** The host's print service for the test: records each job handed to PrintManager. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    /**
     * Takes the place of PrintManager.print: it records the job name and adapter and returns null,
     * so no real PrintJob is created.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs.add(printJobName to documentAdapter)
        return null
    }

    companion object {
        val jobs = mutableListOf<Pair<String, PrintDocumentAdapter>>()
    }
}
