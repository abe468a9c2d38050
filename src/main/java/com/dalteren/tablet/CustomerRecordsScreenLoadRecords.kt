package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the customer's records into rows; a selected record that is no longer listed is cleared
 * with its detail. Errors go to onMessage.
 */
internal fun customerRecordsScreenLoadRecords(
    scope: CoroutineScope,
    api: DalteRenApi,
    onMessage: (String) -> Unit,
    loading: MutableState<Boolean>,
    selected: MutableState<BusinessSummary?>,
    detail: MutableState<BusinessDetail?>,
    rows: MutableState<List<BusinessSummary>>,
) {
    scope.launch {
        loading.value = true
        val result = api.customerBusinessRecords()
        // The loading flag drops before the result is checked, so it clears on failure too.
        loading.value = false
        val data = result.data
        // On failure the previous rows stay as they are.
        if (data == null) {
            onMessage(result.error ?: "Customer records မရသေးပါ")
            return@launch
        }
        rows.value = data
        val current = selected.value
        // Records are matched on kind and id together, so the same id under another kind does not
        // count as still listed.
        if (current != null && data.none { it.kind == current.kind && it.id == current.id }) {
            setSelected(selected, null)
            setDetail(detail, null)
        }
    }
}
