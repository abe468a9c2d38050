/*
 * Same as MemberDiscountInput: writes filterNumberInput of each typed text into the held state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MemberDiscountInputSecondary(
    private val memberDiscount: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        memberDiscount.value = filterNumberInput(text)
    }
}
