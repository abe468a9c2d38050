/*
 * Records the chosen movement kind in shared state and, for rejections, fills in the note so that
 * a reason is present.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MovementTypeSelectedHandler(
    private val movementType: MutableState<WarehouseMovementKind>,
    private val movementNote: MutableState<String>

) : (WarehouseMovementKind) -> Unit {

    override operator fun invoke(type: WarehouseMovementKind) {
        movementType.value = type
        // Rejections get a default note when none has been entered
        if (type == WarehouseMovementKind.REJECT && movementNote.value.isBlank()) {
            // A note of only whitespace counts as blank and is replaced, but any other text is
            // kept; choosing another kind later leaves this default note in place.
            movementNote.value = "Reject stock"
        }
    }
}
