package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Callback that reloads the record list through customerRecordsScreenLoadRecords, passing the
 * selection and detail states along with the rows.
 */
internal class CustomerRecordsOnLoad(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val onMessage: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
    private val rows: MutableState<List<BusinessSummary>>,
) : () -> Unit {
    override fun invoke() {
        customerRecordsScreenLoadRecords(scope, api, onMessage, loading, selected, detail, rows)
    }
}
