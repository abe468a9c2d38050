/*
 * Same as TaxPercentInput: stores filterNumberInput of each typed text in the held state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class TaxPercentInputSecondary(
    private val taxPercent: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        taxPercent.value = filterNumberInput(text)
    }
}
