package com.dalteren.tablet

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dalteren.tablet.server.ApiServer
import net.posprinter.service.PosprinterService
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app as a user meets it: a fresh stand-in API server on 127.0.0.1 (System property dalteren.api points at it),
 * the printer service bound as the host would, then MainActivity under the Compose rule.
 * Use as `@get:Rule val app = AppRule()` in a RobolectricTestRunner class.
 */
class AppRule : TestRule {
    val server = ApiServer()
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> = createAndroidComposeRule<MainActivity>()

    override fun apply(base: Statement, description: Description): Statement {
        // This rule wraps the Compose rule. The server is up and the property set before
        // MainActivity launches, and it is stopped only after the activity is gone.
        val serverFirst = TestRule { next, _ ->
            object : Statement() {
                override fun evaluate() {
                    server.start()
                    System.setProperty("dalteren.api", server.baseUrl)
                    // Registered before the activity starts, so its bindService finds the printer
                    // binder.
                    hostPrinterService()
                    try {
                        next.evaluate()
                    } finally {
                        server.stop()
                    }
                }
            }
        }
        // The outer rule runs first and finishes last.
        return RuleChain.outerRule(serverFirst).around(compose).apply(base, description)
    }

    /** Waits for the login form, replaces email and password (the form keeps them after a logout) and taps "Log in". */
    fun login(email: String, password: String) {
        // At least two text fields must exist; the first is taken as email and the second as
        // password.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size >= 2 }
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(email)
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(password)
        compose.onNode(hasClickAction() and hasText("Log in")).performClick()
    }

    /** Waits until some node shows [text] (a substring is enough). */
    fun waitForText(text: String, timeoutMillis: Long = 10_000) {
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Whether some node shows [text] right now (a substring is enough). */
    fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Scrolls the innermost list holding the node until it shows (lazy items compose only near the viewport). */
    fun reveal(matcher: SemanticsMatcher) {
        compose.waitUntil(10_000) {
            val holders = compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(matcher))
            val count = holders.fetchSemanticsNodes().size
            // The last holder in tree order is taken as the innermost. A scroll that throws while
            // the list settles returns false, so the wait goes on.
            if (count > 0) return@waitUntil runCatching { holders[count - 1].performScrollToNode(matcher) }.isSuccess
            // The node is already composed outside any scrollable holder, so there is nothing to
            // scroll.
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return@waitUntil true
            val lists = compose.onAllNodes(hasScrollToNodeAction())
            // A lazy list holds the node as a descendant only once it is composed, so each
            // scrollable is tried from the last, until one can scroll to it.
            lists.fetchSemanticsNodes().indices.reversed().any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
        }
    }

    /** Reveals the first clickable node with exactly the text [label] and taps it. */
    fun tap(label: String) {
        val matcher = hasClickAction() and hasText(label)
        reveal(matcher)
        compose.onAllNodes(matcher)[0].performClick()
    }

    /** Reveals the first text field labelled exactly [label]. */
    fun field(label: String): SemanticsNodeInteraction =
        (hasSetTextAction() and hasText(label)).let { reveal(it); compose.onAllNodes(it)[0] }

    /** Types [text] into the field labelled [label]. */
    fun type(label: String, text: String) = field(label).performTextInput(text)

    /** Replaces the text of the field labelled [label] with [text]. */
    fun replace(label: String, text: String) = field(label).performTextReplacement(text)
}

/**
 * The host's part of the printer service (Robolectric's bindService does not create services): bindService for
 * PosprinterService hands over the binder that the stand-in service's onBind returns.
 */
internal fun hostPrinterService() {
    val application = RuntimeEnvironment.getApplication()
    val intent = Intent(application, PosprinterService::class.java)
    // buildService runs the service's create step, so onBind returns its real binder.
    val binder = Robolectric.buildService(PosprinterService::class.java, intent).create().get().onBind(intent)
    // From here on, bindService with this intent hands over that binder.
    shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
        intent,
        ComponentName(application, PosprinterService::class.java),
        binder
    )
}
