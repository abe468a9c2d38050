package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Selects a row, closes the create pane and loads the row's detail. The result is applied only
 * while that row is still the selected one, so a late answer for an earlier tap is dropped.
 */
internal fun openDetail(
    scope: CoroutineScope,
    api: DalteRenApi,
    selected: MutableState<BusinessSummary?>,
    creatingKind: MutableState<BusinessKind?>,
    detail: MutableState<BusinessDetail?>,
    detailLoading: MutableState<Boolean>,
    message: MutableState<String?>,
    summary: BusinessSummary,
) {
    selected.value = summary
    creatingKind.value = null
    // The old detail is cleared first, so the pane never shows the previous record while this one
    // loads.
    detail.value = null
    detailLoading.value = true
    scope.launch {
        val result = api.businessDetail(summary)
        // Compared by id, so a reloaded copy of the same row still takes the answer; a newer tap
        // keeps its own loading flag set.
        if (selected.value?.id != summary.id) return@launch
        detailLoading.value = false
        if (result.isSuccess) {
            detail.value = result.data
        } else {
            message.value = result.error
        }
    }
}
