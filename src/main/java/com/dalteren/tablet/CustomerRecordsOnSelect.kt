/*
 * Selection callback whose body matches CustomerRecordsOnRowSelect: each call passes the chosen
 * summary to openDetail, along with the held scope, API, message sink, loading flag, selection
 * state and detail state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class CustomerRecordsOnSelect(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val onMessage: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
) : (BusinessSummary) -> Unit {
    override fun invoke(record: BusinessSummary) {
        openDetail(scope, api, onMessage, loading, selected, detail, record)
    }
}
