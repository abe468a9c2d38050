/*
 * Row-click callback that passes the clicked summary to openDetail, together with the held
 * coroutine scope, API, message sink, loading flag, selection state and detail state; openDetail
 * does all the work.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class CustomerRecordsOnRowSelect(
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
