/*
 * Callback that passes each input through cleanPostalCode, then writes the result into Compose
 * state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class CustomerPostalCodeSetter(
    private val customerPostalCode: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        customerPostalCode.value = cleanPostalCode(text)
    }
}
