package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the list of one kind afresh: closes the create, edit and detail panes and clears the
 * message first. The result is dropped when the shown kind has changed meanwhile.
 */
internal fun loadRows(
    scope: CoroutineScope,
    kindState: MutableState<BusinessKind>,
    api: DalteRenApi,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    creatingKind: MutableState<BusinessKind?>,
    createInvoiceJobCode: MutableState<String>,
    editingDetail: MutableState<BusinessDetail?>,
    selected: MutableState<BusinessSummary?>,
    detail: MutableState<BusinessDetail?>,
    rows: MutableState<List<BusinessSummary>>,
    kind: BusinessKind,
) {
    // The panes are closed before the request, so nothing keeps pointing at a row of the old list.
    creatingKind.value = null
    createInvoiceJobCode.value = ""
    editingDetail.value = null
    selected.value = null
    detail.value = null
    message.value = null
    scope.launch {
        loading.value = true
        val result = if (kind == BusinessKind.JOB) api.jobs() else api.invoices()
        // A result for a kind no longer shown is dropped without touching loading; the newer load
        // owns that flag.
        if (kindState.value != kind) return@launch
        loading.value = false
        if (result.isSuccess) {
            rows.value = result.data.orEmpty()
        } else {
            // Cleared on failure so rows of another kind never stay under this tab.
            rows.value = emptyList()
            message.value = result.error
        }
    }
}
