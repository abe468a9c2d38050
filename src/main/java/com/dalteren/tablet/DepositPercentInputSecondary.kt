/*
 * Same as DepositPercentInput: writes filterNumberInput of each typed text into the held state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class DepositPercentInputSecondary(
    private val depositPercent: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        depositPercent.value = filterNumberInput(text)
    }
}
