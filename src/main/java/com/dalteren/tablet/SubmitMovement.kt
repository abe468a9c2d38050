package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends the movement form for the selected item; the request's own checks (an item, a quantity
 * above zero unless ADJUST) come back as the message. On success the updated item replaces its row
 * and the selection, and quantity and note are cleared for the next movement.
 */
internal fun CoroutineScope.submitMovement(
    selected: MutableState<WarehouseItem?>,
    message: MutableState<String>,
    movementQuantity: MutableState<String>,
    movementUnitCost: MutableState<String>,
    movementType: MutableState<WarehouseMovementKind>,
    api: DalteRenApi,
    saving: MutableState<Boolean>,
    movementNote: MutableState<String>,
    rows: MutableState<List<WarehouseItem>>,
) {
    launch {
        saving.value = true
        message.value = ""
        val result = api.addWarehouseMovementRequest(
            itemId = selected.value?.id.orEmpty(),
            quantity = movementQuantity.value.toDoubleOrNull() ?: 0.0,
            type = movementType.value,
            unitCost = movementUnitCost.value.toDoubleOrNull() ?: 0.0,
            note = movementNote.value.trim(),
        )
        // saving is cleared before the result is handled, on success and on failure alike.
        saving.value = false
        val updated = result.data
        if (result.isSuccess && updated != null) {
            // The row with the same id is replaced; if no row matches, the list is left as it was.
            rows.value = rows.value.map { if (it.id == updated.id) updated else it }
            selected.value = updated
            // Type and unit cost are kept for the next movement.
            movementQuantity.value = ""
            movementNote.value = ""
            message.value = "${updated.name}: ${movementType.value.label} သိမ်းပြီးပါပြီ"
        } else {
            message.value = result.error ?: "Stock movement မသိမ်းနိုင်ပါ"
        }
    }
}
