/*
 * Turns a tapped warehouse item into a call to the selectItem extension on the selection state,
 * passing the movement form fields and message so that selecting an item can update them together.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class WarehouseItemSelectHandler(
    private val selected: MutableState<WarehouseItem?>,
    private val movementType: MutableState<WarehouseMovementKind>,
    private val movementQuantity: MutableState<String>,
    private val movementUnitCost: MutableState<String>,
    private val movementNote: MutableState<String>,
    private val message: MutableState<String>

) : (WarehouseItem) -> Unit {

    override operator fun invoke(item: WarehouseItem) {
        // Quantity, unit cost, note and message have the same type, so the compiler does not check
        // their order here.
        selected.selectItem(movementType, movementQuantity, movementUnitCost, movementNote, message, item)
    }
}
