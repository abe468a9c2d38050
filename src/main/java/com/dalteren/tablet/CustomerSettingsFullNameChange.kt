/*
 * Callable that writes each edited full-name value into the shared state through setFullName.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class CustomerSettingsFullNameChange(
    private val fullName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setFullName(fullName, value)
    }
}
