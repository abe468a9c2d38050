/*
 * Holds a coroutine scope, the API client, a message callback and four screen states, so that a
 * no-argument callback can start a record load.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class LoadRecordsAction(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val onMessage: (String) -> Unit,
    private val loadingState: MutableState<Boolean>,
    private val selectedState: MutableState<BusinessSummary?>,
    private val detailState: MutableState<BusinessDetail?>,
    private val rowsState: MutableState<List<BusinessSummary>>,
) : () -> Unit {
    override operator fun invoke() {
        // All work goes to customerRecordsScreenLoadRecords, which receives the stored arguments
        // in constructor order.
        customerRecordsScreenLoadRecords(
            scope,
            api,
            onMessage,
            loadingState,
            selectedState,
            detailState,
            rowsState,
        )
    }

}
