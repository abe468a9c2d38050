/*
 * Supplies a remembered callback that marks a record as being edited by storing its detail in
 * editingDetailState.
 */
package com.dalteren.tablet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun rememberEditDetailAction(
    editingDetailState: MutableState<BusinessDetail?>
): (BusinessDetail) -> Unit = remember(editingDetailState) {
    EditDetailAction(editingDetailState = editingDetailState)
}

private class EditDetailAction(
    private val editingDetailState: MutableState<BusinessDetail?>
) : (BusinessDetail) -> Unit {
    /**
     * Replaces any record already being edited; no other state is touched.
     */
    override fun invoke(detail: BusinessDetail) {
        editingDetailState.value = detail
    }
}
