/*
 * Checks the app shell through MainActivity: a wrong and then a right password, an account the app
 * turns away, logout, and the top pills switching screens. Login and logout are confirmed on the
 * server as well as on screen, by watching app.server.sessions fill or empty.
 */
package com.dalteren.tablet

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class ShellTest {
    @get:Rule
    val app = AppRule()

    /**
     * onNode fails unless exactly one clickable node has exactly this text.
     */
    private fun tap(text: String) = app.compose.onNode(hasClickAction() and hasText(text)).performClick()

    @Test
    fun staffLogsInToTheDashboardFiguresAndAWrongPasswordShowsTheServersMessage() {
        app.login("staff@dalteren.test", "wrong")
        app.waitForText("Invalid email or password")
        // The second editable field, which is the password in the login form's order, is replaced
        // while the email stays as typed.
        app.compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("staff123")
        tap("Log in")
        app.waitForText("Low stock")
        // Seed: two customer accounts, one staff, one owner admin.
        app.waitForText("customer accounts")
        assertTrue(app.shown("Customers"))
        assertTrue(!app.shown("Invalid email or password"))
    }

    @Test
    fun anAccountTheAppDoesNotAllowIsLoggedOutWithTheRestrictionMessage() {
        app.login("applicant@dalteren.test", "applicant123")
        // The expected text comes from the app's own appLoginRestrictionMessage, so the test
        // follows any change to that wording.
        app.waitForText(appLoginRestrictionMessage())
        // Being turned away also ends the session on the server.
        app.compose.waitUntil(10_000) { app.server.sessions.isEmpty() }
        assertTrue(app.shown("Log in"))
        assertTrue(!app.shown("Dashboard"))
    }

    @Test
    fun logoutReturnsToTheLoginScreenAndEndsTheSession() {
        app.login("owner@dalteren.test", "owner123")
        app.waitForText("Low stock")
        assertTrue(app.server.sessions.isNotEmpty())
        tap("Log out")
        app.waitForText("Sign in")
        app.compose.waitUntil(10_000) { app.server.sessions.isEmpty() }
        assertTrue(!app.shown("Low stock"))
    }

    @Test
    fun thePillsSwitchScreens() {
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Low stock")
        tap("Jobs")
        app.waitForText("New JOB")
        tap("Chat")
        app.waitForText("Search chats")
        tap("Stock")
        app.waitForText("Search name, SKU, category, location")
        tap("Print")
        app.waitForText("Bluetooth POS Printer")
        tap("Update")
        app.waitForText("App update")
        tap("Home")
        app.waitForText("Low stock")
    }
}
