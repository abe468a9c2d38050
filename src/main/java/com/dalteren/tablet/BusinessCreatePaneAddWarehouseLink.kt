package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Links the first warehouse item with a quantity of 1; does nothing when the list is empty.
internal fun BusinessCreatePaneAddWarehouseLink(
  index: Int,
  warehouseItems: MutableState<List<WarehouseItem>>,
  lines: SnapshotStateList<JobDraftLine>,
): () -> Unit = {
  val firstItem = warehouseItems.value.firstOrNull()
  if (firstItem != null) {
    // Each call appends another link, so tapping twice adds the same item twice.
    updateLine(lines, index) {
      // A new link always starts at quantity "1" as text.
      it.copy(warehouseLinks = it.warehouseLinks + WarehouseLinkDraft(firstItem.id, "1"))
    }
  }
}
