/*
 * Callable that stores each edited phone value in the shared state through setPhone.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class CustomerSettingsPhoneChange(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setPhone(phone, value)
    }
}
