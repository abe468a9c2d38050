package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/** Selects the item and starts a fresh movement form: IN, no quantity, the item's unit cost, no note. */
internal fun MutableState<WarehouseItem?>.selectItem(
    movementType: MutableState<WarehouseMovementKind>,
    movementQuantity: MutableState<String>,
    movementUnitCost: MutableState<String>,
    movementNote: MutableState<String>,
    message: MutableState<String>,
    item: WarehouseItem,
) {
    value = item
    movementType.value = WarehouseMovementKind.IN
    movementQuantity.value = ""
    // The unit cost is prefilled from the item; quantity and note start empty.
    movementUnitCost.value = cleanNumber(item.unitCost)
    movementNote.value = ""
    // The message is cleared so a result for the last item does not show for this one.
    message.value = ""
}
