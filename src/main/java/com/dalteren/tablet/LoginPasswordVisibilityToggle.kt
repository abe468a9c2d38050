/*
 * Callback that flips the passwordVisible state between true and false on every call.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class LoginPasswordVisibilityToggle(
    private val passwordVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }
}
