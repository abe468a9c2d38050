/*
 * Stores quantity edits in shared state only after passing the raw text through filterNumberInput,
 * so the unfiltered text is never kept.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MovementQuantityChangeHandler(
    private val movementQuantity: MutableState<String>

) : (String) -> Unit {

    override operator fun invoke(text: String) {
        movementQuantity.value = filterNumberInput(text)
    }
}
