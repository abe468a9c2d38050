/*
 * Callback that writes each text, passed through filterNumberInput, into the deposit amount state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class DepositAmountInput(
    private val depositAmount: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        depositAmount.value = filterNumberInput(text)
    }
}
