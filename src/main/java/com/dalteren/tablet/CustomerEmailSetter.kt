/*
 * Adapts a Compose MutableState into a callback that stores each email unchanged.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class CustomerEmailSetter(
    private val customerEmail: MutableState<String>
) : (String) -> Unit {
    override fun invoke(email: String) {
        customerEmail.value = email
    }
}
