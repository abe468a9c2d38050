/*
 * Overwrites the reference number state with every value passed in, with no trimming or
 * validation.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

class PaymentReferenceNoEntered(
    private val paymentReferenceNo: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        paymentReferenceNo.value = value
    }
}
