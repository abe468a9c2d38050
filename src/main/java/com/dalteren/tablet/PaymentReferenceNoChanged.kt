/*
 * Writes each reference number value as given into the held state; the latest call wins.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

class PaymentReferenceNoChanged(
    private val paymentReferenceNo: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        paymentReferenceNo.value = value
    }
}
