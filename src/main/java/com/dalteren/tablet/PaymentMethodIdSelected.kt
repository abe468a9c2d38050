/*
 * Sets the payment method state to each id passed in, blank or not, with no checks.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

class PaymentMethodIdSelected(
    private val paymentMethodId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        paymentMethodId.value = id
    }
}
