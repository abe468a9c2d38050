/*
 * Records a payment against a business record and then brings the screen state in line with it.
 * Each call launches one coroutine in the given scope. That coroutine sets the busy flag and
 * clears the message, awaits the API result and clears busy. It then either reports the failure,
 * or refreshes the rows for the record's kind and reopens the record with an outstanding amount
 * and status worked out locally.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback that collects a payment on a business record, then refreshes the list and reopens its
 * detail with the new balance, all inside the given coroutine scope.
 */
internal class CollectPaymentCallback(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val actionBusyState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val kindState: MutableState<BusinessKind>,
    private val loadingState: MutableState<Boolean>,
    private val rowsState: MutableState<List<BusinessSummary>>,
    private val selectedState: MutableState<BusinessSummary?>,
    private val creatingKindState: MutableState<BusinessKind?>,
    private val detailState: MutableState<BusinessDetail?>,
    private val detailLoadingState: MutableState<Boolean>
) : (BusinessDetail, String, Double, String, String) -> Unit {
    /**
     * Arguments come in the order of the function type: the record, then payment method, amount,
     * reference number and note. The API call takes the same values with the detail moved to the
     * end.
     */
    override fun invoke(
        detail: BusinessDetail,
        paymentMethod: String,
        amount: Double,
        referenceNo: String,
        note: String
    ) {
        scope.launch {
            actionBusyState.value = true
            messageState.value = null
            val result = api.collectBusinessPaymentRequest(paymentMethod, amount, referenceNo, note, detail)
            // Busy is cleared before the result is checked, so it goes back to false on both the
            // success and the failure branch.
            actionBusyState.value = false
            if (result.isSuccess) {
                messageState.value = "${detail.code} payment \u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1015\u102b\u1015\u103c\u102e\u104b"
                // Reopen the record with its remaining balance after this payment
                val newOutstanding = (detail.outstandingAmount - amount).coerceAtLeast(0.0)
                // For example, an outstanding 100.0 with amount 30.0 gives 70.0 and PARTIAL. An
                // amount of 120.0 is clamped to 0.0 and gives PAID.
                val status = if (newOutstanding <= 0.0) "PAID" else "PARTIAL"
                // refreshRows is called before openDetail, and both use detail.kind, so the list
                // and the reopened record are for the same kind.
                refreshRows(scope, kindState, api, loadingState, rowsState, messageState, detail.kind)
                openDetail(
                    scope = scope,
                    api = api,
                    selected = selectedState,
                    creatingKind = creatingKindState,
                    detail = detailState,
                    detailLoading = detailLoadingState,
                    message = messageState,
                    summary = BusinessSummary(detail.kind, detail.id, detail.code, detail.customerName, detail.finalTotal, newOutstanding, status, detail.createdAt, detail.jobCode)
                )
            } else {
                // Falls back to a fixed message when the result carries no error text.
                messageState.value = result.error ?: "Payment \u1019\u101e\u102d\u1019\u103a\u1038\u1014\u102d\u102f\u1004\u103a\u1015\u102b"
            }
        }
    }
}
