/*
 * Callback that passes a thread id, or null, to setSelectedChatThreadId with the held
 * selected-thread state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class SelectedChatThreadSetter(
    private val selectedChatThreadId: MutableState<String?>
) : (String?) -> Unit {

    override fun invoke(value: String?) {

        setSelectedChatThreadId(selectedChatThreadId,value)

    }

}
