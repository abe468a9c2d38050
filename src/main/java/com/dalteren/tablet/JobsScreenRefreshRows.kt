/*
 * Reloads the rows for the current kind by passing every piece of shared screen state to loadRows.
 * JobsScreenReloadRows and JobsScreenRetryRows make the identical call.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class JobsScreenRefreshRows(
    private val kind: MutableState<BusinessKind>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val creatingKind: MutableState<BusinessKind?>,
    private val createInvoiceJobCode: MutableState<String>,
    private val editingDetail: MutableState<BusinessDetail?>,
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
    private val rows: MutableState<List<BusinessSummary>>,
) : () -> Unit {
    override fun invoke() {
        // Passes both the kind holder and its current value, which is read when invoked, so the
        // load targets the kind chosen at that moment rather than when this object was built.
        loadRows(
            scope = scope,
            kindState = kind,
            api = api,
            loading = loading,
            message = message,
            creatingKind = creatingKind,
            createInvoiceJobCode = createInvoiceJobCode,
            editingDetail = editingDetail,
            selected = selected,
            detail = detail,
            rows = rows,
            kind = kind.value,
        )
    }
}
