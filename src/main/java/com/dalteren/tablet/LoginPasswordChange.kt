/*
 * Callback that writes each new password text straight into the shared password state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class LoginPasswordChange(
    private val password: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newPassword: String) {
        password.value = newPassword
    }
}
