/*
 * Callable that clears the current selection by setting both the selected summary and its detail
 * state to null.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class ClearRecordSelection(
    private val selectedState: MutableState<BusinessSummary?>,
    private val detailState: MutableState<BusinessDetail?>,
) : () -> Unit {
    override operator fun invoke() {
        selectedState.value = null
        detailState.value = null
    }

}
