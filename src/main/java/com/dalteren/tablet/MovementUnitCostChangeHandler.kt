/*
 * Stores unit cost edits in shared state only after passing the raw text through
 * filterNumberInput, so the unfiltered text is never kept.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MovementUnitCostChangeHandler(
    private val movementUnitCost: MutableState<String>

) : (String) -> Unit {

    override operator fun invoke(text: String) {
        movementUnitCost.value = filterNumberInput(text)
    }
}
