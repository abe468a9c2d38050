/*
 * Renders the fields of one draft line and, optionally, its stock links, and hands every edit back
 * through callbacks. DraftLineEditor only reads values from the JobDraftLine it is given, so an
 * edit shows only after the caller passes in the changed line. Link callbacks carry the link's
 * position in warehouseLinks rather than an id. WarehouseStockPicker keeps only its own menu-open
 * flag, and it finds the name to show by looking up the link's stock id in the warehouse list.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Editor for one draft line: description, quantity and unit amount, and, when stock links are shown,
 * the line's warehouse links with their per-unit quantities. Every change goes out through the
 * callbacks; the line itself is never changed here.
 */
@Composable
internal fun DraftLineEditor(
    line: JobDraftLine,
    index: Int,
    canRemove: Boolean,
    warehouseItems: List<WarehouseItem>,
    showWarehouseAssignment: Boolean,
    isCompact: Boolean,
    onDescriptionChange: (String) -> Unit,
    onQuantityChange: (String) -> Unit,
    onUnitPriceChange: (String) -> Unit,
    onAddAssignment: () -> Unit,
    onUpdateAssignmentStockItem: (Int, String) -> Unit,
    onUpdateAssignmentQuantity: (Int, String) -> Unit,
    onRemoveAssignment: (Int) -> Unit,
    onRemove: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The divider separates this line from the one above, so the first line (index 0) has
        // none.
        if (index > 0) HorizontalDivider(color = Color(0xFFE2E8F0))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // index is zero-based, so the heading counts from 1: index 0 shows "Item 1".
            Text("Item ${index + 1}", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            if (canRemove) TextButton(onClick = onRemove) { Text("Remove item") }
        }
        OutlinedTextField(
            value = line.description,
            onValueChange = onDescriptionChange,
            label = { Text("Description") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // On a compact screen the quantity and amount fields get equal width (weights 1 and 1);
        // otherwise the amount field is twice as wide (weights 1 and 2).
        Row(horizontalArrangement = Arrangement.spacedBy(if (isCompact) 10.dp else 12.dp)) {
            OutlinedTextField(
                value = line.quantity,
                onValueChange = onQuantityChange,
                label = { Text("Qty") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f),
            )
            MoneyField("Unit amount", line.unitAmount, onUnitPriceChange, Modifier.weight(if (isCompact) 1f else 2f))
        }
        if (showWarehouseAssignment) {
            // linkIndex is the link's position in warehouseLinks, and each handler below is built
            // with it, so the caller learns which link changed by position, not by an id.
            line.warehouseLinks.forEachIndexed { linkIndex, link ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    WarehouseStockPicker(
                        warehouseItems,
                        link.stockItemId,
                        WarehouseLinkStockHandler(onUpdateAssignmentStockItem, linkIndex),
                        Modifier.weight(1f),
                    )
                    // The per-unit stock quantity uses the same MoneyField as the unit amount,
                    // only narrower: 120 dp when compact, 160 dp otherwise.
                    MoneyField(
                        "Stock per unit",
                        link.quantityPerUnit,
                        WarehouseLinkQuantityHandler(onUpdateAssignmentQuantity, linkIndex),
                        Modifier.width(if (isCompact) 120.dp else 160.dp),
                    )
                    TextButton(onClick = RemoveWarehouseLinkAction(onRemoveAssignment, linkIndex)) { Text("Unlink") }
                }
            }
            // A link needs a stock item to point at, so the button waits for the warehouse list.
            TextButton(onClick = onAddAssignment, enabled = warehouseItems.isNotEmpty()) { Text("Add stock link") }
        }
    }
}

// The stock item of one link, picked by name; the button shows the linked item's name.
@Composable
private fun WarehouseStockPicker(
    warehouseItems: List<WarehouseItem>,
    stockItemId: String,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    // The open flag is remembered per picker; it becomes true on a button click and false on
    // dismiss or after a pick.
    var expanded by remember { mutableStateOf(false) }
    // An id that matches no listed item leaves selected null, and the button then reads "Select
    // stock item".
    val selected = warehouseItems.firstOrNull { it.id == stockItemId }
    Box(modifier = modifier) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            Text(selected?.let { "${it.name} (${it.unit})" } ?: "Select stock item", maxLines = 1)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each entry shows the item's quantity through cleanNumber, so whole counts show
            // without a fraction: 5.0 shows as "5".
            warehouseItems.forEach { item ->
                DropdownMenuItem(
                    text = { Text("${item.name} - ${cleanNumber(item.quantity)} ${item.unit}") },
                    onClick = {
                        expanded = false
                        onSelect(item.id)
                    },
                )
            }
        }
    }
}
