/*
 * Holds the payment-collection flow for the detail screen. rememberCollectPaymentAction builds a
 * CollectPaymentCallback from the screen's state holders and API. CollectPaymentAction is the
 * confirm handler: it reads the amount, method, reference and note from MutableState fields,
 * closes the panel, and passes the values to that callback.
 */
package com.dalteren.tablet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Keyed on every argument, the callback is rebuilt only when the scope, the api or one of the
 * state holders changes.
 */
@Composable
internal fun rememberCollectPaymentAction(
    scope: CoroutineScope,
    api: DalteRenApi,
    actionBusyState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    kindState: MutableState<BusinessKind>,
    loadingState: MutableState<Boolean>,
    rowsState: MutableState<List<BusinessSummary>>,
    selectedState: MutableState<BusinessSummary?>,
    creatingKindState: MutableState<BusinessKind?>,
    detailState: MutableState<BusinessDetail?>,
    detailLoadingState: MutableState<Boolean>
): (BusinessDetail, String, Double, String, String) -> Unit = remember(
    scope, api, actionBusyState, messageState, kindState, loadingState, rowsState,
    selectedState, creatingKindState, detailState, detailLoadingState
) {
    CollectPaymentCallback(
        scope, api, actionBusyState, messageState, kindState, loadingState, rowsState,
        selectedState, creatingKindState, detailState, detailLoadingState
    )
}

internal class CollectPaymentAction(
    private val onCollectPayment: (
        BusinessDetail, String, Double, String, String
    ) -> Unit,
    private val record: BusinessDetail,
    private val paymentAmount: MutableState<String>,
    private val actionPanel: MutableState<DetailActionPanel?>,
    private val paymentMethodId: MutableState<String>,
    private val paymentReference: MutableState<String>,
    private val paymentNote: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // An empty or unparseable amount is sent as 0.0 rather than stopping the call.
        val amount = paymentAmount.value.toDoubleOrNull() ?: 0.0
        // The panel is cleared before the callback runs, so it closes even if the callback fails.
        actionPanel.value = null
        onCollectPayment(
            record,
            paymentMethodId.value,
            amount,
            paymentReference.value.trim(),
            paymentNote.value.trim()
        )
    }

}
