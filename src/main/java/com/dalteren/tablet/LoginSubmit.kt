/*
 * Callback that passes the current email, trimmed of surrounding whitespace, and the untrimmed
 * password to onLogin.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class LoginSubmit(
    private val onLogin: (String, String) -> Unit,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onLogin(email.value.trim(), password.value)
    }
}
