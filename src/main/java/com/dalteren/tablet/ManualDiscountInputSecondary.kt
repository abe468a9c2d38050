/*
 * Same as ManualDiscountInput: writes filterNumberInput of each typed text into the held state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ManualDiscountInputSecondary(
    private val manualDiscount: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        manualDiscount.value = filterNumberInput(text)
    }
}
