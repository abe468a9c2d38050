package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Leaves edit mode: no edit target, an empty draft and no message.
 */
internal class ChatPaneCancelEditAction(
    private val editingMessageId: MutableState<String?>,
    private val draft: MutableState<String>,
    private val message: MutableState<String?>,
) : () -> Unit {
    /**
     * Clearing the id is what leaves edit mode, since the send action checks it to choose between
     * editing and sending.
     */
    override fun invoke() {
        editingMessageId.value = null
        draft.value = ""
        message.value = null
    }
}
