/*
 * Callback storing the typed tax percent, passed through filterNumberInput, in its state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class TaxPercentInput(
    private val taxPercent: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        taxPercent.value = filterNumberInput(text)
    }
}
