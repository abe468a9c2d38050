/*
 * Input handler for the payment amount that stores the text after filterNumberInput.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class PaymentAmountChanged(
    private val paymentAmount: MutableState<String>
) : (String) -> Unit{
    override fun  invoke(value: String){
        paymentAmount.value= filterNumberInput(value)
    }


}
