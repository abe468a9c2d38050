/*
 * Filters each typed tax percent string through filterNumberInput and stores the result in shared
 * state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class TaxPercentInputHandler(private val taxPercent: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        taxPercent.value = filterNumberInput(text)
    }
}
