/*
 * Clears the shared selection state, so anything reading it afterwards sees no selected item.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ClearSelectionAction(
    private val selected: MutableState<WarehouseItem?>,

) : () -> Unit {

    override operator fun invoke() {
        selected.value = null
    }
}
