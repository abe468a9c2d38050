/*
 * Shows the draft line editors inside a card titled "Items" as one lazy list item, passing every
 * argument unchanged to ItemsListContent.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
internal fun LazyItemScope.ItemsItemContent(
    lines: SnapshotStateList<JobDraftLine>,
    stockLinksEnabled: Boolean,
    compact: Boolean,
    warehouseItems: MutableState<List<WarehouseItem>>
) {
    DetailCard("Items") {
        ItemsListContent(lines, stockLinksEnabled, compact, warehouseItems)
    }
}
