/*
 * Drives printer setup and receipt printing through MainActivity using Robolectric's Bluetooth
 * shadows. Tests enable the default adapter, grant the Bluetooth permissions, bond named devices
 * with bond, and then tap through the Print screen and the Jobs detail. Each send from the printer
 * service is appended to a file in the activity's files dir, which output() reads back to check
 * the ESC/POS bytes: ESC @ first, FEED_AND_CUT last, and for a receipt a run of GS v 0 raster
 * strips in between. NATIVE graphics mode gives bitmaps real pixels, which the inked-dot count
 * relies on.
 */
package com.dalteren.tablet

import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import net.posprinter.service.PosprinterService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Printer setup and the 80 mm receipt of a record, through MainActivity and the stand-in printer SDK. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrinterTest {
    @get:Rule
    val app = AppRule()

    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    @Test
    fun grantsRefreshesSelectsConnectsPrintsAndDisconnects() {
        shadowOf(adapter).setEnabled(true)
        openPrint()
        shadowOf(app.compose.activity.application).grantPermissions(*bluetoothPermissions())
        tap("Grant Bluetooth permission")
        app.waitForText("Paired printer မတွေ့ပါ")
        // The devices are bonded only after the first empty listing, so the later Refresh is what
        // brings both of them into view.
        bond("POS-80" to "00:11:22:33:44:55", "Label printer" to "66:77:88:99:AA:BB")
        tap("Refresh")
        app.waitForText("Paired device 2 ခုတွေ့ပါသည်")
        tap("Bluetooth Settings")
        // The settings button starts the system Bluetooth settings activity, which is read back
        // through the activity shadow.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app.compose.activity).nextStartedActivity.action)
        tap("POS-80")
        app.waitForText("POS-80 ကိုရွေးထားပါသည်")
        tap("Connect")
        app.waitForText("Printer ချိတ်ဆက်ပြီးပါပြီ")
        tap("Test Print")
        app.waitForText("Test print အောင်မြင်ပါသည်")
        // The test page must start with ESC @, carry a "Printer: POS-80" line, and end with
        // FEED_AND_CUT.
        val sent = output().readBytes()
        assertArrayEquals(byteArrayOf(0x1B, 0x40), sent.copyOfRange(0, 2))
        assertTrue(String(sent, Charsets.US_ASCII).contains("Printer: POS-80\n"))
        assertArrayEquals(FEED_AND_CUT, sent.copyOfRange(sent.size - FEED_AND_CUT.size, sent.size))
        tap("Disconnect")
        app.waitForText("Printer disconnect လုပ်ပြီးပါပြီ")
        app.waitForText("Not connected")
    }

    @Test
    fun printsTheReceiptOfARecordOnTheConnectedPrinter() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.compose.activity.application).grantPermissions(*bluetoothPermissions())
        bond("POS-80" to "00:11:22:33:44:55")
        openJob("JOB-1001")
        // Printing before any connection only shows the hint. The Print pill then leads to the
        // setup screen, where Connect is pressed before the job is opened again.
        tap("Print 80mm")
        reveal(hasText("Receipt print အတွက် printer ကိုအရင် Connect လုပ်ပါ"))
        tap("Print")
        tap("Connect")
        app.waitForText("Printer ချိတ်ဆက်ပြီးပါပြီ")
        // loggedIn = true skips logging in a second time and goes straight to the Jobs pill.
        openJob("JOB-1001", loggedIn = true)
        tap("Print 80mm")
        reveal(hasText("JOB-1001 receipt print အောင်မြင်ပါသည်"))

        // ESC @, then GS v 0 strips of 576 dots (72 bytes) and at most 150 rows each, then feed and the cuts.
        val sent = output().readBytes()
        assertArrayEquals(byteArrayOf(0x1B, 0x40), sent.copyOfRange(0, 2))
        var at = 2
        var strips = 0
        var inked = 0
        // Walks the raster commands. Each has an 8-byte header (1D 76 30 m xL xH yL yH), with row
        // width and row count stored low byte first, followed by rowBytes × rows bytes of dots.
        while (sent[at] == 0x1D.toByte() && sent[at + 1] == 0x76.toByte()) {
            assertEquals(0x30, sent[at + 2].toInt())
            val rowBytes = unsigned(sent[at + 4]) + 256 * unsigned(sent[at + 5])
            val rows = unsigned(sent[at + 6]) + 256 * unsigned(sent[at + 7])
            assertEquals(72, rowBytes)
            assertTrue(rows in 1..150)
            // Counts non-zero data bytes, so at least one strip must carry some black dots.
            inked += sent.copyOfRange(at + 8, at + 8 + rowBytes * rows).count { it != 0.toByte() }
            // Worked number: a strip of 150 rows spans 8 + 72 × 150 = 10808 bytes.
            at += 8 + rowBytes * rows
            strips++
        }
        assertTrue("strips: $strips", strips >= 2)
        assertTrue(inked > 0)
        // After the last strip, exactly the feed and cut bytes may remain.
        assertArrayEquals(FEED_AND_CUT, sent.copyOfRange(at, sent.size))
    }

    @Test
    fun connectIsRefusedForADeviceNoLongerBonded() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.compose.activity.application).grantPermissions(*bluetoothPermissions())
        bond("POS-80" to "00:11:22:33:44:55")
        openPrint()
        app.waitForText("Paired device 1 ခုတွေ့ပါသည်")
        // Removes the bonds after the listing, so the service's bonded-device check fails when
        // Connect is pressed.
        shadowOf(adapter).setBondedDevices(emptySet())
        tap("Connect")
        app.waitForText("Printer ချိတ်ဆက်မရပါ")
        assertFalse(app.compose.activity.printerController.state.value.connected)
        // No file means nothing was ever sent.
        assertFalse(output().exists())
    }

    /**
     * Replaces the whole bonded set rather than adding to it. Each device is looked up by address
     * and given its name through the shadow.
     */
    private fun bond(vararg devices: Pair<String, String>) {
        shadowOf(adapter).setBondedDevices(
            devices.map { (name, address) -> adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) } }.toSet()
        )
    }

    private fun openPrint() {
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Stock")
        tap("Print")
        app.waitForText("Bluetooth POS Printer")
    }

    private fun openJob(code: String, loggedIn: Boolean = false) {
        if (!loggedIn) app.login("staff@dalteren.test", "staff123")
        app.waitForText("Stock")
        tap("Jobs")
        tap(code, substring = true)
        reveal(hasText("Final total"))
    }

    /**
     * The file the printer service appends each send to. It exists only after a successful send.
     */
    private fun output() = File(app.compose.activity.filesDir, PosprinterService.OUTPUT_FILE)

    /**
     * Reads a byte as 0..255 (for example -1 becomes 255), as the little-endian lengths need.
     */
    private fun unsigned(b: Byte) = b.toInt() and 0xFF

    // Brings a node into view in whichever scrollable pane holds it (lazy items compose only near the viewport).
    private fun reveal(matcher: SemanticsMatcher) {
        app.compose.waitUntil(10_000) {
            if (app.compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return@waitUntil true
            val lists = app.compose.onAllNodes(hasScrollToNodeAction())
            lists.fetchSemanticsNodes().indices.reversed().any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
        }
    }

    private fun tap(label: String, substring: Boolean = false) {
        val matcher = hasClickAction() and hasText(label, substring = substring)
        reveal(matcher)
        app.compose.onAllNodes(matcher)[0].performClick()
    }

    private companion object {
        /**
         * The expected tail of every send: the first three bytes equal printAndFeed(4), and the
         * rest are the cut commands, compared byte for byte.
         */
        val FEED_AND_CUT = byteArrayOf(0x1B, 0x64, 4, 0x1D, 0x56, 0x42, 0, 0x1D, 0x56, 1, 0x1B, 0x69)
    }
}
