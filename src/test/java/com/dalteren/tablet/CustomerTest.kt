/*
 * Checks what a logged-in customer sees. This covers the customer dashboard without the staff bar,
 * records listed by kind and opened read-only, the support chat, and the settings form with its
 * save, input checks and logout. Most tests log in through the UI and compare screen text with the
 * fake server's users, threads and sessions. The last test calls the record-loading function
 * directly with its state holders, to check how a reload treats the current selection.
 */
package com.dalteren.tablet

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalteren.tablet.server.objects
import com.dalteren.tablet.server.removeWhere
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class CustomerTest {
    @get:Rule
    val app = AppRule()

    /**
     * onNode requires exactly one match, so it fails if the label appears on two clickable nodes.
     */
    private fun tap(text: String) = app.compose.onNode(hasClickAction() and hasText(text)).performClick()

    /**
     * Text fields are matched by a label shown among their texts.
     */
    private fun field(label: String): SemanticsNodeInteraction = app.compose.onNode(hasSetTextAction() and hasText(label))

    private fun customerLogin() {
        app.login("customer@dalteren.test", "customer123")
        app.waitForText("My records")
    }

    private fun openSettings() {
        customerLogin()
        tap("Settings")
        app.waitForText("Edit profile")
    }

    @Test
    fun aCustomerLogsInToTheCustomerDashboard() {
        customerLogin()
        assertTrue(app.shown("Support chat"))
        // The staff bar is not offered to a customer.
        assertTrue(app.compose.onAllNodes(hasClickAction() and hasText("Jobs")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun recordsByKindOpenReadOnlyAndGoBack() {
        customerLogin()
        tap("My records")
        app.waitForText("JOB-1003")
        assertTrue(app.shown("JOB-1001"))
        // Only this account's records are listed, so JOB-1002 is absent.
        assertFalse(app.shown("JOB-1002"))
        tap("Invoice")
        app.waitForText("INV-2001")
        assertFalse(app.shown("JOB-1001"))
        // Substring matching is needed because the row's text holds more than the code.
        app.compose.onNode(hasClickAction() and hasText("INV-2001", substring = true)).performClick()
        app.waitForText("Invoice · Aung Aung")
        app.waitForText("Sliding window")
        // The read-only detail offers no Collect action.
        assertFalse(app.shown("Collect"))
        tap("Back")
        app.waitForText("INV-2001")
        assertFalse(app.shown("Invoice · Aung Aung"))
    }

    @Test
    fun theSupportChatOpensAndSends() {
        customerLogin()
        tap("Support chat")
        // The chat loads after the tap, so the test waits for its Message field before typing.
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasSetTextAction() and hasText("Message")).fetchSemanticsNodes().isNotEmpty() }
        field("Message").performTextInput("Is my window ready?")
        tap("Send")
        app.waitForText("Is my window ready?")
        // single requires exactly one SUPPORT thread, and it must belong to u-customer.
        val thread = app.server.list("threads").objects().single { it.optString("source") == "SUPPORT" }
        assertEquals("u-customer", thread.getString("customerUserId"))
        assertTrue(thread.getJSONArray("messages").objects().any { it.optString("text") == "Is my window ready?" })
    }

    @Test
    fun settingsShowTheAccountSaveTheProfileAndLogOut() {
        openSettings()
        // The settings show the stored account code and postal code.
        assertTrue(app.shown("C-1001"))
        assertTrue(app.shown("11181"))
        field("Full name").performTextReplacement("Aung Aung Oo")
        // The save button lies below the visible part of the list, so it is scrolled into view
        // first.
        app.compose.onNode(hasClickAction() and hasText("Save profile")).performScrollTo().performClick()
        app.waitForText("Profile saved")
        // The header card shows the session that the save returned.
        app.compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // At least two matches are needed because the new name must show both in the header card
        // and in the field.
        app.compose.waitUntil(10_000) { app.compose.onAllNodesWithText("Aung Aung Oo").fetchSemanticsNodes().size >= 2 }
        assertEquals("Aung Aung Oo", app.server.user("u-customer")!!.getString("fullName"))
        // The settings' own Log out (the last item), below the bar's.
        app.compose.onNode(hasScrollToIndexAction()).performScrollToIndex(4)
        app.compose.onAllNodes(hasClickAction() and hasText("Log out")).onLast().performClick()
        app.waitForText("Sign in")
        // Logging out must also end the session on the server.
        app.compose.waitUntil(10_000) { app.server.sessions.isEmpty() }
    }

    @Test
    fun theProfileFormCleansThePostalCodeAndShowsEachChecksMessage() {
        openSettings()
        field("Postal code").performTextReplacement("")
        // After the replacement, non-digits are gone and the two escaped characters come through
        // as the digits 1 and 8, giving the 11182 checked below.
        field("Postal code").performTextInput("1a1-\u1041\u1048x2")
        assertEquals("11182", field("Postal code").fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
        // Each entry pairs a field with a value that fails one check and the message that check
        // shows.
        mapOf(
            "Full name" to ("A" to "Name အနည်းဆုံး 2 လုံး ထည့်ပါ"),
            "Phone" to ("12345" to "Phone number ကို မှန်အောင်ထည့်ပါ"),
            "Address" to ("ab" to "Address အနည်းဆုံး 3 လုံး ထည့်ပါ"),
        ).forEach { (label, case) ->
            val before = app.server.user("u-customer")!!.toString()
            // The user JSON is snapshotted first, so a rejected save must leave the server
            // untouched. The field's original text is kept so it can be restored, which ensures
            // each case fails on its own check only.
            val original = field(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text
            field(label).performTextReplacement(case.first)
            app.compose.onNode(hasClickAction() and hasText("Save profile")).performScrollTo().performClick()
            app.waitForText(case.second)
            assertEquals(before, app.server.user("u-customer")!!.toString())
            field(label).performTextReplacement(original)
        }
    }

    @Test
    fun aRecordGoneFromAReloadClearsTheSelection() {
        val api = DalteRenApi(app.compose.activity)
        runBlocking { api.login("customer@dalteren.test", "customer123") }
        val loading = mutableStateOf(false)
        val selected = mutableStateOf<BusinessSummary?>(null)
        val detail = mutableStateOf<BusinessDetail?>(null)
        val rows = mutableStateOf<List<BusinessSummary>>(emptyList())
        val messages = mutableListOf<String>()
        // runBlocking waits for the load that the function launches in its scope.
        fun reload() {
            // Passing runBlocking's scope makes the call wait for the load the function launches.
            // An empty messages list means the load reported no error.
            runBlocking { customerRecordsScreenLoadRecords(this, api, { messages.add(it) }, loading, selected, detail, rows) }
            assertEquals(emptyList<String>(), messages)
        }
        reload()
        val invoice = rows.value.single { it.code == "INV-2001" }
        val job = rows.value.single { it.code == "JOB-1001" }
        selected.value = job
        detail.value = runBlocking { api.customerBusinessDetail(job).data }
        // A reload that still lists the selected record keeps both the selection and its detail.
        reload()
        assertEquals(job, selected.value)
        assertEquals("JOB-1001", detail.value?.code)
        selected.value = invoice
        detail.value = runBlocking { api.customerBusinessDetail(invoice).data }
        // Removing the selected invoice on the server means the next reload clears both the
        // selection and the detail.
        app.server.list("invoices").removeWhere { it.getString("id") == "inv-2001" }
        reload()
        assertNull(selected.value)
        assertNull(detail.value)
    }
}
