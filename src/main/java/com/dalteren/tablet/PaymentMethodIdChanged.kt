/*
 * Stores each incoming payment method id in the held state exactly as given, replacing the
 * previous value.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

class PaymentMethodIdChanged(
    private val paymentMethodId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        paymentMethodId.value = id
    }
}
