/*
 * Drives the chat screen end to end under Robolectric. Each test logs in through AppRule, taps and
 * types into Compose nodes found by text, content description or semantic action, and then checks
 * the result by waiting on the UI or by reading the fake server's thread JSON. The tests cover
 * listing, search, opening and leaving a thread, sending text and files, editing, QR upload links,
 * deletion, failed sends and which messages each role may edit. The private helpers at the bottom
 * do the node lookups and server reads. They assume the search field is the first text field on
 * screen and the composer is the last.
 */
package com.dalteren.tablet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The wide default shows the thread list and the open thread side by side, as the search test
 * relies on. The first test overrides it with a narrower, taller screen, where opening a thread
 * replaces the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class ChatTest {
    /**
     * A fresh AppRule for each test supplies the Compose rule, the fake server, and the login and
     * wait helpers used below.
     */
    @get:Rule
    val app = AppRule()

    /**
     * These are the exact row titles of the two seeded threads. tap matches them as the whole text
     * of a clickable node.
     */
    private val thread1 = "JOB JOB-1001 - Aung Aung"
    private val thread2 = "INVOICE INV-2002 - Daw Hla Hla"

    @Test
    @Config(qualifiers = "w600dp-h900dp-mdpi")
    fun listsSearchesOpensAThreadAndGoesBack() {
        openChat()
        // Before any thread is opened, a node whose own text is exactly 2 is on screen. After
        // thread-1 has been opened and read, that node is gone, as the last assertion checks.
        assertTrue(shownExactly("2"))
        search("Hla")
        // waitUntil polls for up to 10,000 ms instead of asserting once, so the filtered list has
        // time to replace the full one.
        app.compose.waitUntil(10_000) { !app.shown(thread1) && app.shown(thread2) }
        // Clearing the search must bring back the full list, including thread1.
        app.compose.onNode(hasContentDescription("Clear search")).performClick()
        app.waitForText(thread1)

        tap(thread1)
        app.waitForText("Can you come on Saturday morning?")
        // On this narrow screen the opened thread replaces the list, so thread2's row is not
        // shown.
        assertFalse(app.shown(thread2))
        // Opening the thread records on the server that u-staff has seen it up to 3, read from the
        // seen map in the thread JSON.
        app.compose.waitUntil(10_000) { thread("thread-1").getJSONObject("seen").optInt("u-staff") == 3 }
        app.compose.onNode(hasContentDescription("Back")).performClick()
        app.waitForText(thread2)
        assertTrue(app.shown(thread1))
        assertFalse(shownExactly("2"))
    }

    @Test
    fun worksInAThread() {
        // Fixing the default zone to UTC keeps the day separators' text the same on any host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        openThread1()
        // Both separators must appear, so the seeded messages fall on two different days.
        assertTrue(app.shown("28 Jun 2025") && app.shown("29 Jun 2025"))

        tap("window-sizes.txt")
        // Robolectric records the ACTION_VIEW intent from tapping the attachment instead of
        // launching it. nextStartedActivity hands that intent back for checking.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("${app.server.baseUrl}/api/chat/attachments/att-1", intent.data.toString())
        assertEquals("text/plain", intent.type)

        composer().performTextInput("See you on Saturday")
        tap("Send")
        // thread-1 starts with three messages, so a successful send makes the server hold four.
        app.compose.waitUntil(10_000) { messages().length() == 4 }
        app.waitForText("See you on Saturday")

        // Cancel must leave edit mode without saving anything. The second edit then does the real
        // change.
        editLastMessage()
        app.waitForText("Editing message")
        tap("Cancel")
        app.compose.waitUntil(10_000) { !app.shown("Editing message") }
        editLastMessage()
        // Clearing before typing replaces the text, because performTextInput alone would append to
        // the prefilled message.
        composer().performTextClearance()
        composer().performTextInput("See you on Saturday at 9")
        tap("Save")
        // Index 3 is the message just sent. Once it is saved, the UI marks it as edited.
        app.compose.waitUntil(10_000) { messages().getJSONObject(3).optString("text") == "See you on Saturday at 9" }
        app.waitForText("edited")

        app.compose.onNode(hasContentDescription("Attach files")).performClick()
        val activity = app.compose.activity
        // Attach files starts its picker for a result. The shadow returns that launch so the test
        // can answer it as the picker would.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The content is 17 ASCII characters, so 17 bytes, which is the sizeBytes the server must
        // store below.
        val file = File(activity.cacheDir, "sizes.txt").apply { writeText("Door: 90 x 210 cm") }
        // Feeding RESULT_OK with a file Uri back to the activity stands in for the user picking
        // that file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The test waits for the pending attachment's remove control before sending, so the file
        // is part of the draft.
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasContentDescription("Remove sizes.txt")).fetchSemanticsNodes().isNotEmpty() }
        tap("Send")
        // The file-only message becomes the fifth on the server.
        app.compose.waitUntil(10_000) { messages().length() == 5 }
        val attachment = messages().getJSONObject(4).getJSONArray("attachments").getJSONObject(0)
        assertEquals("sizes.txt", attachment.getString("originalFileName"))
        assertEquals(17, attachment.getInt("sizeBytes"))

        // Request QR opens a panel with an upload link under the server base URL and an Expires
        // line. Close must return to the composer's button.
        tap("Request QR")
        app.waitForText("${app.server.baseUrl}/upload/")
        assertTrue(app.shown("Expires 20"))
        tap("Close")
        app.waitForText("Request QR")

        // Deleting takes a second confirm tap. Afterwards the detail pane shows its empty prompt,
        // the row leaves the list, and no thread-1 remains in the server's threads.
        tap("Delete")
        tap("Confirm delete")
        app.waitForText("Select a chat")
        app.compose.waitUntil(10_000) { !app.shown(thread1) }
        assertTrue(app.server.list("threads").let { list -> (0 until list.length()).none { list.getJSONObject(it).getString("id") == "thread-1" } })
    }

    @Test
    fun sendsOnlyWithTextOrFilesAndKeepsTheDraftWhenSendingFails() {
        openThread1()
        // Spaces alone count as no text, so with no files attached Send stays disabled.
        composer().performTextInput("   ")
        app.compose.onNode(hasClickAction() and hasText("Send")).assertIsNotEnabled()

        // Removing the server's first thread, which the later error shows is thread-1, makes the
        // next send fail with the server's not-found message.
        app.server.list("threads").remove(0)
        composer().performTextClearance()
        composer().performTextInput("Are you there?")
        tap("Send")
        app.waitForText("Chat thread thread-1 not found")
        // The failed send must leave the typed draft in the composer.
        assertTrue(app.compose.onAllNodes(hasSetTextAction() and hasText("Are you there?")).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun keepsTheOpenThreadOnlyWhileTheListHasIt() {
        openThread1()
        // In the wide layout, a search whose results still contain the open thread leaves its
        // messages on screen.
        search("Aung")
        app.compose.waitUntil(10_000) { !app.shown(thread2) && app.shown("Can you come on Saturday morning?") }

        // A search that excludes the open thread closes it, and the pane falls back to its empty
        // prompt.
        search("Hla")
        app.waitForText("Select a chat")
        assertFalse(app.shown("Can you come on Saturday morning?"))
        // Clearing the search brings the row back but does not reopen the thread.
        app.compose.onNode(hasContentDescription("Clear search")).performClick()
        app.waitForText(thread1)
        assertTrue(app.shown("Select a chat"))
    }

    @Test
    fun offersEditOnACustomersMessageOnlyToTheOwnerAdminAndSavesIt() {
        openThread1()
        // As staff, exactly one Edit action is offered in thread-1.
        assertEquals(1, edits().fetchSemanticsNodes().size)
        tap("Log out")
        // The owner account sees three Edit actions in the same thread.
        app.login("owner@dalteren.test", "owner123")
        tap("Chat")
        tap(thread1)
        app.compose.waitUntil(10_000) { edits().fetchSemanticsNodes().size == 3 }
        edits()[1].performClick() // msg-2, the customer's first
        // performTextReplacement swaps the whole prefilled text in one step.
        composer().performTextReplacement("Can you come on Saturday at 9?")
        tap("Save")
        app.waitForText("Can you come on Saturday at 9?")
        // The server's message at index 1 carries the new text.
        assertEquals("Can you come on Saturday at 9?", messages().getJSONObject(1).optString("text"))
    }

    /**
     * Logs in as staff and opens Chat. Waiting for thread1's row makes sure the list has loaded
     * before any tap.
     */
    private fun openChat() {
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Chat")
        tap("Chat")
        app.waitForText(thread1)
    }

    private fun openThread1() {
        openChat()
        tap(thread1)
        app.waitForText("Can you come on Saturday morning?")
    }

    /**
     * The first text-input node is taken as the search field. The search runs only when the Search
     * chats icon is pressed after typing.
     */
    private fun search(text: String) {
        val field = app.compose.onAllNodes(hasSetTextAction())[0]
        field.performTextClearance()
        field.performTextInput(text)
        app.compose.onNode(hasContentDescription("Search chats")).performClick()
    }

    /**
     * The composer is taken as the last text-input node on screen. With no such node, the index is
     * -1 and the lookup throws.
     */
    private fun composer(): SemanticsNodeInteraction {
        val fields = app.compose.onAllNodes(hasSetTextAction())
        return fields[fields.fetchSemanticsNodes().size - 1]
    }

    // The newest message is at the bottom of the list, so its Edit is the last one composed.
    private fun editLastMessage() {
        val edits = edits()
        edits[edits.fetchSemanticsNodes().size - 1].performClick()
    }

    /**
     * Every clickable node whose text is exactly Edit, in composition order.
     */
    private fun edits() = app.compose.onAllNodes(hasClickAction() and hasText("Edit"))

    /**
     * Waits for the label, then clicks the first clickable node with exactly that text. A label
     * shared by several nodes therefore resolves to the earliest one.
     */
    private fun tap(label: String) {
        app.waitForText(label)
        app.compose.onAllNodes(hasClickAction() and hasText(label))[0].performClick()
    }

    /**
     * Reads the server's live JSON. first throws NoSuchElementException when no thread has that
     * id.
     */
    private fun thread(id: String): JSONObject {
        val list = app.server.list("threads")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("id") == id }
    }

    private fun messages() = thread("thread-1").getJSONArray("messages")

    /**
     * The unmerged tree lets a short text inside a merged row match on its own, with substring
     * matching off.
     */
    private fun shownExactly(text: String) =
        app.compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}
