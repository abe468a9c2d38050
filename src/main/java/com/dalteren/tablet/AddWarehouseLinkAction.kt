package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Bound to one line index; the warehouse item list is read when invoked, not when built.
 */
internal class AddWarehouseLinkAction(
    private val index: Int,
    private val warehouseItems: MutableState<List<WarehouseItem>>,
    private val lines: SnapshotStateList<JobDraftLine>,
) : () -> Unit {
    override fun invoke() {
        // Links the first known warehouse item; does nothing when none are loaded.
        val firstItem = warehouseItems.value.firstOrNull() ?: return
        // Only reached when at least one warehouse item exists.
        updateLine(lines, index, AddFirstWarehouseLink(firstItem))
    }
}
