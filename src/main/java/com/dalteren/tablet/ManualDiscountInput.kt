/*
 * Callback storing the typed manual discount, passed through filterNumberInput, in its state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ManualDiscountInput(
    private val manualDiscount: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        manualDiscount.value = filterNumberInput(text)
    }
}
