package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Opens the payment panel with the amount prefilled to the full outstanding balance.
 */
internal class BusinessDetailCollectPaymentAction(
    private val record: BusinessDetail,
    private val actionPanel: MutableState<DetailActionPanel?>,
    private val paymentAmount: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A zero or negative balance leaves the field blank instead of prefilling it. A balance of
        // 12.5 prefills "12.50".
        paymentAmount.value = if (record.outstandingAmount > 0.0) "%.2f".format(record.outstandingAmount) else ""
        actionPanel.value = DetailActionPanel.PAYMENT
    }
}
