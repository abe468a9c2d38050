package com.dalteren.tablet

import androidx.compose.runtime.MutableState

// Marks the payment as paid and, if no method is chosen yet, picks the first available one.
class PaymentPaidDefaultMethodAction(
    private val paymentStatus: MutableState<String>,
    private val paymentMethodId: MutableState<String>,
    private val paymentMethods: MutableState<List<PaymentMethod>>,
) : () -> Unit {
    /**
     * Status is set before the method check, so it becomes PAID even when a method is already
     * chosen or no methods exist.
     */
    override fun invoke() {
        paymentStatus.value = "PAID"
        // A blank id counts as unchosen, and a user's selection is never overwritten.
        if (paymentMethodId.value.isNotBlank()) return
        // With an empty list this writes an empty string, leaving the method blank.
        paymentMethodId.value = paymentMethods.value.firstOrNull()?.id.orEmpty()
    }
}
