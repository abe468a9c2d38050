/*
 * Called with a thread id, it records that id as the selected chat thread and then switches the
 * screen state to "chat".
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ChatOpener(
    private val selectedChatThreadId: MutableState<String?>,
    private val screen: MutableState<String>
) : (String) -> Unit {

    override fun invoke(threadId: String) {

        setSelectedChatThreadId(selectedChatThreadId,threadId)

        setScreen(screen,"chat")

    }

}
