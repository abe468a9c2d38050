/*
 * Turns the submitMovement extension on CoroutineScope into a zero-argument callback by holding
 * the scope, the API and every form, status and list state it needs. Each call passes the state
 * holders themselves, so submitMovement reads whatever values they hold at that moment.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SubmitMovementAction(
    private val scope: CoroutineScope,
    private val selected: MutableState<WarehouseItem?>,
    private val message: MutableState<String>,
    private val movementQuantity: MutableState<String>,
    private val movementUnitCost: MutableState<String>,
    private val movementType: MutableState<WarehouseMovementKind>,
    private val api: DalteRenApi,
    private val saving: MutableState<Boolean>,
    private val movementNote: MutableState<String>,
    private val rows: MutableState<List<WarehouseItem>>

) : () -> Unit {

    override operator fun invoke() {
        // Message, quantity, unit cost and note are all MutableState<String>, so swapping them
        // would still compile; keep each one in the position submitMovement expects.
        scope.submitMovement(
            selected, message, movementQuantity, movementUnitCost,
            movementType, api, saving, movementNote, rows
        )
    }
}
