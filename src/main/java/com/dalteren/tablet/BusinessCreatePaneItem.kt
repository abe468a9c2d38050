/*
 * Renders the Items card of a business create form, with one DraftLineEditor per JobDraftLine in a
 * shared SnapshotStateList and an Add item button. Each edit callback passes a copy transform to
 * updateLine for a line's position, so the list is the only state. Quantity, unit amount and link
 * quantities go through filterNumberInput before they are stored. Warehouse assignment controls
 * show only when isJobInvoice is false.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

private class BusinessCreatePaneItem(
    private val lines: SnapshotStateList<JobDraftLine>,
    private val isJobInvoice: Boolean,
    private val compact: Boolean,
    private val warehouseItems: MutableState<List<WarehouseItem>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope)  {
        DetailCard(
        title = "Items"
        ) {
                    lines.forEachIndexed { index, line ->
                        DraftLineEditor(
                            line = line,
                            index = index,
                            canRemove = lines.size > 1,
                            warehouseItems = warehouseItems.value,
                            showWarehouseAssignment = !isJobInvoice,
                            isCompact = compact,
                            onDescriptionChange = remember(index) {
                                { value: String -> updateLine(lines, index) { it.copy(description = value) } }
                            },
                            onQuantityChange = remember(index) {
                                { value: String -> updateLine(lines, index) { it.copy(quantity = filterNumberInput(value)) } }
                            },
                            onUnitPriceChange = remember(index) {
                                { value: String -> updateLine(lines, index) { it.copy(unitAmount = filterNumberInput(value)) } }
                            },
                            // Appends a new warehouse link, preselecting the first known stock item.
                            onAddAssignment = remember(index) {
                                {
                                    // warehouseItems.value is read when the callback runs, not
                                    // when it is remembered, so stock loaded later is still used;
                                    // when the list is empty, firstOrNull gives null and orEmpty
                                    // supplies the id.
                                    updateLine(lines, index) {
                                        it.copy(
                                            warehouseLinks = it.warehouseLinks + WarehouseLinkDraft(
                                                stockItemId = warehouseItems.value.firstOrNull()?.id.orEmpty(),
                                            ),
                                        )
                                    }
                                }
                            },
                            onUpdateAssignmentStockItem = remember(index) {
                                { assignmentIndex: Int, stockItemId: String ->
                                    updateLine(lines, index) {
                                        // Replaces only the link at assignmentIndex: links [A, B,
                                        // C] with index 1 become [A, B', C], and an index outside
                                        // the list leaves every link unchanged.
                                        it.copy(
                                            warehouseLinks = it.warehouseLinks.mapIndexed { i, draft ->
                                                if (i == assignmentIndex) draft.copy(stockItemId = stockItemId) else draft
                                            },
                                        )
                                    }
                                }
                            },
                            onUpdateAssignmentQuantity = remember(index) {
                                { assignmentIndex: Int, quantity: String ->
                                    updateLine(lines, index) {
                                        // This is the same positional replacement as the stock
                                        // item update, but the typed quantity is filtered before
                                        // it is stored as quantityPerUnit.
                                        it.copy(
                                            warehouseLinks = it.warehouseLinks.mapIndexed { i, draft ->
                                                if (i == assignmentIndex) draft.copy(quantityPerUnit = filterNumberInput(quantity)) else draft
                                            },
                                        )
                                    }
                                }
                            },
                            onRemoveAssignment = remember(index) {
                                { assignmentIndex: Int ->
                                    updateLine(lines, index) {
                                        // Drops the link at assignmentIndex, so [A, B, C] with
                                        // index 1 becomes [A, C], and later links shift down by
                                        // one.
                                        it.copy(
                                            warehouseLinks = it.warehouseLinks.filterIndexed { i, _ -> i != assignmentIndex },
                                        )
                                    }
                                }
                            },
                            onRemove = remember(index) { { lines.removeAt(index) } },
                        )
                    }
                    // New lines are appended at the end, so existing lines keep their indices and
                    // remembered callbacks; each new line gets a fresh id from newDraftLineId.
                    OutlinedButton(
                        onClick = remember { { lines.add(JobDraftLine(id = newDraftLineId())) } },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Add item")
                    }
                }
    }
}
