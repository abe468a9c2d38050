/*
 * Input handler that stores the typed payment reference unchanged, without trimming.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class PaymentReferenceChanged(
    private val paymentReference: MutableState<String>
) : (String) -> Unit {
    override fun  invoke(value: String){
        paymentReference.value = value
    }
}
