package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reloads the rows of one kind after an action and keeps the panes and the action's message; a
 * failed load replaces the message with its error. Dropped when another kind is shown by then.
 */
internal fun refreshRows(
    scope: CoroutineScope,
    kindState: MutableState<BusinessKind>,
    api: DalteRenApi,
    loading: MutableState<Boolean>,
    rows: MutableState<List<BusinessSummary>>,
    message: MutableState<String?>,
    kind: BusinessKind,
) {
    // If another kind is already shown, no load is started.
    if (kindState.value != kind) return
    scope.launch {
        loading.value = true
        val result = if (kind == BusinessKind.JOB) api.jobs() else api.invoices()
        // Checked again after the request: a result for a kind no longer shown is dropped along
        // with its loading and message updates.
        if (kindState.value != kind) return@launch
        loading.value = false
        if (result.isSuccess) {
            // Null data on success shows as an empty list.
            rows.value = result.data.orEmpty()
        } else {
            message.value = result.error
        }
    }
}
