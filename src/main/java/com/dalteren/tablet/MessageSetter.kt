/*
 * Callback that passes each message value, null included, to setMessage with the held state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MessageSetter(
    private val message: MutableState<String?>
) : (String?) -> Unit {

    override fun invoke(value: String?) {

        setMessage(message,value)

    }

}
