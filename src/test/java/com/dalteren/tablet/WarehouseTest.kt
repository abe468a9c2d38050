/*
 * Drives the warehouse Stock screen through MainActivity: search, item detail and stock movements.
 * Results are checked both on screen and in the server's warehouse list through stockQuantity.
 * Here node waits for the first match and then tries performScrollTo on it, ignoring any failure.
 * The final class is a plain unit test that calls selectItem on bare mutableStateOf values without
 * any UI.
 */
package com.dalteren.tablet

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.dalteren.tablet.server.objects
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Warehouse stock and its movements, driven through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
class WarehouseTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun searchesOpensAnItemAndAddsMovements() {
        openStock()
        // Searching by SKU narrows the list, so the frame item disappears.
        field("Search").performTextInput("GL-5")
        app.compose.waitUntil(10_000) { !app.shown("Aluminium frame 6 m") }
        tap("Clear glass 5 mm")
        app.waitForText("Quantity: 8 sqft")
        app.waitForText("Cracked in transport")
        // The default movement type adds stock: 8 + 5 = 13. The OUT movement then takes 3, giving
        // 13 − 3 = 10, the same value stored on the server.
        field("Quantity").performTextInput("5")
        tap("Save movement")
        app.waitForText("Quantity: 13 sqft")
        tap("OUT")
        field("Quantity").performTextInput("3")
        tap("Save movement")
        app.waitForText("Quantity: 10 sqft")
        assertEquals(10.0, stockQuantity("stock-glass"), 0.0)
        // Choosing Reject puts "Reject stock" into an editable field.
        tap("Reject")
        assertTrue(app.compose.onAllNodes(hasSetTextAction() and hasText("Reject stock")).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun onlyAnAdjustmentMayHaveNoQuantity() {
        openStock()
        tap("Rubber seal")
        app.waitForText("Quantity: 300 m")
        // Saving with an empty quantity is refused with the validation message, and the stored
        // quantity stays 300.
        tap("Save movement")
        app.waitForText("\u1040 ထက်ကြီးရပါမည်")
        assertEquals(300.0, stockQuantity("stock-seal"), 0.0)
        tap("Adjust")
        // An adjustment of 0 is accepted and the stock reads 0 m, so an adjustment sets the level
        // instead of adding to it.
        field("Quantity").performTextInput("0")
        tap("Save movement")
        app.waitForText("Quantity: 0 m")
        assertFalse(app.shown("\u1040 ထက်ကြီးရပါမည်"))
    }

    @Test
    fun aFailedLoadShowsRetry() {
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Stock")
        val base = System.getProperty("dalteren.api")
        // Points the client at port 9 on the local host, where loading fails and Retry appears.
        // The real address is restored before Retry, and the retry then succeeds.
        System.setProperty("dalteren.api", "http://127.0.0.1:9")
        tap("Stock")
        app.waitForText("Retry")
        assertFalse(app.shown("Aluminium frame 6 m"))
        System.setProperty("dalteren.api", base)
        tap("Retry")
        app.waitForText("Aluminium frame 6 m")
        assertFalse(app.shown("Retry"))
    }

    private fun openStock() {
        app.login("staff@dalteren.test", "staff123")
        app.waitForText("Stock")
        tap("Stock")
        app.waitForText("Aluminium frame 6 m")
    }

    private fun stockQuantity(id: String) =
        app.server.list("warehouse").objects().first { it.getString("id") == id }.getDouble("quantity")

    private fun node(matcher: SemanticsMatcher) = matcher.let { m ->
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        // performScrollTo throws when the node has no scrollable parent, so its failure is
        // ignored.
        app.compose.onAllNodes(m)[0].also { runCatching { it.performScrollTo() } }
    }

    private fun tap(label: String) = node(hasClickAction() and hasText(label)).performClick()

    /**
     * Matches on a substring, so a label that is only part of the field's text still matches.
     */
    private fun field(label: String) = node(hasSetTextAction() and hasText(label, substring = true))
}

/** selectItem starts a fresh movement form for the newly selected item. */
class WarehouseSelectItemTest {
    @Test
    fun selectingAnItemResetsTheMovementForm() {
        val item = WarehouseItem("stock-seal", "RS-10", "Rubber seal", "Accessories", "C-01", "m", 300.0, 500.0, 50.0, "", emptyList(), "")
        val selected = mutableStateOf<WarehouseItem?>(null)
        val type = mutableStateOf(WarehouseMovementKind.REJECT)
        val quantity = mutableStateOf("7")
        val unitCost = mutableStateOf("2500")
        val note = mutableStateOf("Reject stock")
        val message = mutableStateOf("Saved")
        // Starts from a filled-in REJECT form. Selecting resets the type to IN and clears
        // quantity, note and message. The unit cost becomes "500", matching the item's 500.0
        // written without a fraction.
        selected.selectItem(type, quantity, unitCost, note, message, item)
        assertEquals(item, selected.value)
        assertEquals(WarehouseMovementKind.IN, type.value)
        assertEquals(listOf("", "500", "", ""), listOf(quantity.value, unitCost.value, note.value, message.value))
    }
}
