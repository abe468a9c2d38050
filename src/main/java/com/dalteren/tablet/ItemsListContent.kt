/*
 * Builds one DraftLineEditor per draft line, then an add-line button. Each editor's events go to
 * small callback objects that edit the shared lines list by index. Reading lines and
 * warehouseItems.value during composition means that changes to either recompose this content.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

// Content of the "Items" card: one editor per draft line, then the add-line button.
@Composable
internal fun ItemsListContent(
    lines: SnapshotStateList<JobDraftLine>,
    stockLinksEnabled: Boolean,
    compact: Boolean,
    warehouseItems: MutableState<List<WarehouseItem>>
) {
    // Callbacks are remembered per list and index, so recomposition reuses them. When a removal
    // moves a line to a new index, a new callback bound to that index is created. canRemove stays
    // false while only one line remains.
    lines.forEachIndexed { index, line ->
        DraftLineEditor(
            line = line,
            index = index,
            canRemove = lines.size > 1,
            warehouseItems = warehouseItems.value,
            showWarehouseAssignment = stockLinksEnabled,
            isCompact = compact,
            onDescriptionChange = remember(lines, index) { BusinessCreatePaneDescriptionUpdate(index, lines) },
            onQuantityChange = remember(lines, index) { BusinessCreatePaneDigitsUpdate(index, lines) },
            onUnitPriceChange = remember(lines, index) { BusinessCreatePaneAmountUpdate(index, lines) },
            onAddAssignment = remember(lines, index) { AddWarehouseLinkAction(index, warehouseItems, lines) },
            onUpdateAssignmentStockItem = remember(lines, index) { LinkStockItemEdit(index, lines) },
            onUpdateAssignmentQuantity = remember(lines, index) { LinkQuantityEdit(index, lines) },
            onRemoveAssignment = remember(lines, index) { RemoveWarehouseLinkEdit(index, lines) },
            onRemove = remember(lines, index) { RemoveLine(lines, index) }
        )
    }
    // Keyed only on lines, since adding a line does not depend on any index.
    OutlinedButton(
        onClick = remember(lines) { AddLine(lines) },
        modifier = Modifier.fillMaxWidth(),
        content = { Text("Add item") }
    )
}
