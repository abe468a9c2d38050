/*
 * Cancels a business record with a reason, in a coroutine on the given scope, and clears message
 * first. It sets actionBusy while api.cancelBusiness runs. On success it posts a message naming
 * the record's code, calls refreshRows for the record's kind and then calls openDetail with a
 * summary rebuilt from the record. On failure it shows the result's error.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelBusinessCallback(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val actionBusy: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val kind: MutableState<BusinessKind>,
    private val loading: MutableState<Boolean>,
    private val rows: MutableState<List<BusinessSummary>>,
    private val selected: MutableState<BusinessSummary?>,
    private val creatingKind: MutableState<BusinessKind?>,
    private val detail: MutableState<BusinessDetail?>,
    private val detailLoading: MutableState<Boolean>,
) : (BusinessDetail, String) -> Unit {
    override fun invoke(record: BusinessDetail, reason: String) {
        scope.launch {
            actionBusy.value = true
            message.value = null
            val result = api.cancelBusiness(record, reason)
            // Reset before the result is checked, so actionBusy drops on success and on failure
            // alike.
            actionBusy.value = false
            if (result.isSuccess) {
                message.value = "${record.code} cancel လုပ်ပြီးပါပြီ။"
                refreshRows(scope, kind, api, loading, rows, message, record.kind)
                // The summary copies the record's fields, mapping finalTotal to totalAmount and
                // outstandingAmount to outstanding, and sets paymentStatus to "CANCELLED" directly
                // rather than reading it back.
                openDetail(
                    scope,
                    api,
                    selected,
                    creatingKind,
                    detail,
                    detailLoading,
                    message,
                    BusinessSummary(
                        kind = record.kind,
                        id = record.id,
                        code = record.code,
                        customerName = record.customerName,
                        totalAmount = record.finalTotal,
                        outstanding = record.outstandingAmount,
                        paymentStatus = "CANCELLED",
                        createdAt = record.createdAt,
                        jobCode = record.jobCode,
                    ),
                )
            } else {
                // Falls back to a fixed text when the result carries no error.
                message.value = result.error ?: "Cancel မလုပ်နိုင်ပါ"
            }
        }
    }
}
