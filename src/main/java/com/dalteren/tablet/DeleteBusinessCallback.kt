/*
 * Deletes a business record in a coroutine on the given scope, clearing message first and holding
 * actionBusy while api.deleteBusiness runs. On success it posts a message naming the record's
 * code, clears selected and detail, and calls refreshRows for the record's kind. On failure it
 * shows the result's error or a fixed text.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteBusinessCallback(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val actionBusy: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
    private val kind: MutableState<BusinessKind>,
    private val loading: MutableState<Boolean>,
    private val rows: MutableState<List<BusinessSummary>>,
) : (BusinessDetail) -> Unit {
    override fun invoke(record: BusinessDetail) {
        scope.launch {
            actionBusy.value = true
            message.value = null
            val result = api.deleteBusiness(record)
            actionBusy.value = false
            if (result.isSuccess) {
                message.value = "${record.code} ဖျက်ပြီးပါပြီ။"
                // Cleared so that neither selection nor detail still points at the removed record.
                selected.value = null
                detail.value = null
                refreshRows(scope, kind, api, loading, rows, message, record.kind)
            } else {
                message.value = result.error ?: "Delete မလုပ်နိုင်ပါ"
            }
        }
    }
}
