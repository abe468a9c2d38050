/*
 * Callback that writes each new email text straight into the shared email state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class LoginEmailChange(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newEmail: String) {
        email.value = newEmail
    }
}
