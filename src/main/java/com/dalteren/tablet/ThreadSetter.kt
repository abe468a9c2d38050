/*
 * File-private callback that hands a thread id, or null, to setSelectedChatThreadId with its held
 * state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class ThreadSetter(
    private val selectedChatThreadId: MutableState<String?>
) : (String?) -> Unit {

    override fun invoke(value: String?) {

        setSelectedChatThreadId(selectedChatThreadId,value)

    }

}
