/*
 * Input handler that stores the chosen payment method id unchanged.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class PaymentMethodChanged(
    private val paymentMethodId: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String){ paymentMethodId.value = value }
}
