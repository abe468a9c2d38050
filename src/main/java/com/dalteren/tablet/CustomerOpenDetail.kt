package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Selects a customer's record and loads its detail; errors go to onMessage. */
internal fun openDetail(
    scope: CoroutineScope,
    api: DalteRenApi,
    onMessage: (String) -> Unit,
    loading: MutableState<Boolean>,
    selected: MutableState<BusinessSummary?>,
    detail: MutableState<BusinessDetail?>,
    record: BusinessSummary,
) {
    setSelected(selected, record)
    // The old detail is cleared first, so the screen shows Loading rather than the previous
    // record.
    setDetail(detail, null)
    scope.launch {
        loading.value = true
        val result = api.customerBusinessDetail(record)
        // The flag is cleared even when the result is then dropped as stale.
        loading.value = false
        // A detail that arrives after another record was chosen is dropped.
        if (selected.value != record) return@launch
        val data = result.data
        if (data != null) setDetail(detail, data) else onMessage(result.error ?: "Customer record detail မရသေးပါ")
    }
}
