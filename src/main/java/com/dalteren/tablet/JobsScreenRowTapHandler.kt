/*
 * Opens the detail view for a tapped row, forwarding that row and the shared screen state to
 * openDetail.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class JobsScreenRowTapHandler(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val selected: MutableState<BusinessSummary?>,
    private val creatingKind: MutableState<BusinessKind?>,
    private val detail: MutableState<BusinessDetail?>,
    private val detailLoading: MutableState<Boolean>,
    private val message: MutableState<String?>,
) : (BusinessSummary) -> Unit {
    override fun invoke(row: BusinessSummary) {
        // The row comes as an argument, so unlike JobsScreenOpenSelected, nothing here checks
        // selected for null first.
        openDetail(
            scope = scope,
            api = api,
            selected = selected,
            creatingKind = creatingKind,
            detail = detail,
            detailLoading = detailLoading,
            message = message,
            summary = row,
        )
    }
}
