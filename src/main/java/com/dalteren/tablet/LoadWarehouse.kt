package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the stock list; on success the selection is pointed at the fresh copy of the same item
 * (or cleared when it is gone), on failure the message gets the error and the rows stay.
 */
internal fun loadWarehouse(
    scope: CoroutineScope,
    api: DalteRenApi,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    rows: MutableState<List<WarehouseItem>>,
    selected: MutableState<WarehouseItem?>,
) {
    scope.launch {
        loading.value = true
        // Cleared at the start so an old error does not outlive a retry.
        message.value = ""
        val result = api.warehouseItems()
        loading.value = false
        if (result.isSuccess) {
            val items = result.data.orEmpty()
            rows.value = items
            // Swapped for the fresh object with the same id, so the selection shows the new
            // figures rather than the old copy.
            selected.value = selected.value?.let { old -> items.firstOrNull { it.id == old.id } }
        } else {
            message.value = result.error.orEmpty()
        }
    }
}
