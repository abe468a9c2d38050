package com.dalteren.tablet

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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
        tap("JOB-1001")
        tap("Edit")
        app.waitForText("Edit JOB JOB-1001")
        replace("客户名称", "Aung Aung (shop)")
        // 410,000 + 10 % tax - 20,500 member discount, less the 30 % deposit of that.
        replace("Tax %", "10")
        app.waitForText("301,350 MMK")
        tap("Save job")
        app.waitForText("JOB JOB-1001")
        app.waitForText("Aung Aung (shop)")
        val job = app.server.list("jobs").objects().first { it.getString("id") == "job-1001" }
        assertEquals(10.0, job.getDouble("taxPercent"), 0.0)

        tap("Invoice")
        tap("INV-2002")
        tap("Edit")
        app.waitForText("Edit Invoice INV-2002")
        type("Invoice note", "Paid on delivery")
        tap("Save invoice")
        app.waitForText("Invoice INV-2002")
        reveal(hasText("Paid on delivery", substring = true))
    }

    @Test
    fun blankNameAndDepositAmountAndServerError() {
        openJobs()
        tap("JOB-1001")
        tap("Edit")
        field("客户名称").performTextClearance()
        type("Deposit amount", "50000")
        app.waitForText("-50,000 MMK")
        tap("Save job")
        app.compose.waitUntil(10_000) { job()?.has("depositAmount") == true }
        assertEquals("Aung Aung", job()!!.getString("customerName"))
        assertEquals(50000.0, job()!!.getDouble("depositAmount"), 0.0)

        app.waitForText("JOB JOB-1001")
        tap("Edit")
        app.waitForText("Edit JOB JOB-1001")
        app.server.list("jobs").removeWhere { it.getString("id") == "job-1001" }
        tap("Save job")
        // The pane's message card sits at its top.
        reveal(hasText("JOB job-1001 not found"))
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
}
