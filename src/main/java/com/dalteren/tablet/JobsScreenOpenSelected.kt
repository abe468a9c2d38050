/*
 * Opens the detail of whatever row is selected at the moment of the call. It hands that row and
 * all the shared screen state to openDetail, and does nothing when no row is selected.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class JobsScreenOpenSelected(
    private val selected: MutableState<BusinessSummary?>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val creatingKind: MutableState<BusinessKind?>,
    private val detail: MutableState<BusinessDetail?>,
    private val detailLoading: MutableState<Boolean>,
    private val message: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // selected is read at call time, and let skips openDetail when it is null, so no detail
        // request starts without a row.
        selected.value?.let { row ->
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
}
