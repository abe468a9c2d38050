/*
 * Callback storing the typed deposit percent, passed through filterNumberInput, in its state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class DepositPercentInput(
    private val depositPercent: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        depositPercent.value = filterNumberInput(text)
    }
}
