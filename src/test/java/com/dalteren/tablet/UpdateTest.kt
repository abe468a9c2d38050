/*
 * Checks the in-app update flow against the server's "release" object. Tests edit that object in
 * place (version name, version code, force flag) before the next check, and staff login triggers a
 * check. With version code 9 a prompt appears, and with code 8 the app reports it is up to date.
 * Download saves the server's APK under cacheDir/updates and opens the installer on it through the
 * app's FileProvider.
 */
package com.dalteren.tablet

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class UpdateTest {
    @get:Rule
    val app = AppRule()

    /**
     * Read afresh on each use, so put changes what the server returns for the next check.
     */
    private val release get() = app.server.db.getJSONObject("release")

    private fun tap(text: String) = app.compose.onNode(hasClickAction() and hasText(text)).performClick()

    private fun staffLogin() = app.login("staff@dalteren.test", "staff123")

    @Test
    fun aNewerReleasePromptsAndDownloadOpensTheInstallerOnTheFile() {
        staffLogin()
        app.waitForText("Update 1.1.0 (9)")
        assertTrue(app.shown("Faster JOB list"))
        tap("Download")
        app.compose.waitUntil(10_000) { !app.shown("Update 1.1.0 (9)") }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.dalteren.tablet.fileprovider", intent.data!!.authority)
        // The installer is granted read access to the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val file = File(File(app.compose.activity.cacheDir, "updates"), "dalteren-tablet-9.apk")
        assertTrue(intent.data!!.path!!.endsWith(file.name))
        // The saved file must hold exactly the bytes the server served.
        assertArrayEquals(app.server.apk, file.readBytes())
    }

    @Test
    fun noPromptWhenSnoozedByLaterOrUpToDate() {
        staffLogin()
        app.waitForText("Update 1.1.0 (9)")
        // Later snoozes this release. A manual check from the Update screen still shows it, but
        // with no Later button.
        tap("Later")
        app.compose.waitUntil(10_000) { !app.shown("Update 1.1.0 (9)") }
        tap("Update")
        // Only the name changes. The new name appearing proves the check fetched the release
        // again.
        release.put("versionName", "1.1.1")
        tap("Check for update")
        app.waitForText("1.1.1 (9)")
        assertFalse(app.shown("Later"))
        assertTrue(app.shown("Download"))
        release.put("versionCode", 8)
        tap("Check for update")
        app.waitForText("The app is up to date.")
        assertFalse(app.shown("Later"))
        assertFalse(app.shown("Download"))
    }

    @Test
    fun aForcedUpdatePromptsEvenWhenSnoozedAndOffersNoLater() {
        release.put("forceUpdate", true)
        // Snoozes version code 9 before login; the forced flag overrides the snooze.
        UpdateReminderStore(app.compose.activity).remindLater(9)
        staffLogin()
        app.waitForText("This update is required.")
        assertTrue(app.shown("Update 1.1.0 (9)"))
        assertFalse(app.shown("Later"))
    }

    @Test
    fun aFailedDownloadShowsItsMessageAndOpensNothing() {
        staffLogin()
        app.waitForText("Update 1.1.0 (9)")
        // The server no longer knows the session, so the APK download is refused.
        app.server.sessions.clear()
        tap("Download")
        app.waitForText("Update download မရပါ (401)")
        assertTrue(app.shown("Later"))
        // A failed download starts no installer activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
