/*
 * Same as DepositAmountInput: stores filterNumberInput of each typed text in the held state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class DepositAmountInputSecondary(
    private val depositAmount: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        depositAmount.value = filterNumberInput(text)
    }
}
