/*
 * Shows rows that were filtered beforehand in a lazily composed list, marks the row whose id
 * matches the current selection and passes taps on to onSelect.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable

@Composable
internal fun WarehouseListPane(
    filteredRows: List<WarehouseItem>,
    selected: WarehouseItem?,
    onSelect: (WarehouseItem) -> Unit
) {
    LazyColumn {
        // Keying by id keeps each row's state with its item when the list changes; the ids must be
        // unique, or LazyColumn throws.
        items(filteredRows, key = WarehouseItem::id) { item ->
            WarehouseItemRow(item, selected?.id == item.id) { onSelect(item) }
        }
    }
}
