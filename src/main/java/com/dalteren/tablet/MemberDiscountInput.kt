/*
 * Callback storing the typed member discount, passed through filterNumberInput, in its state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MemberDiscountInput(
    private val memberDiscount: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        memberDiscount.value = filterNumberInput(text)
    }
}
