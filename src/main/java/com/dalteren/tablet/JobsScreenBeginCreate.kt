/*
 * Switches the screen into creation mode for the chosen kind and clears any open selection and
 * detail, so no row stays shown beside the create form.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class JobsScreenBeginCreate(
    private val kind: MutableState<BusinessKind>,
    private val creatingKind: MutableState<BusinessKind?>,
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
) : () -> Unit {
    override fun invoke() {
        // Reads kind when invoked, not when built, so the latest chosen kind is used.
        creatingKind.value = kind.value
        selected.value = null
        detail.value = null
    }
}
