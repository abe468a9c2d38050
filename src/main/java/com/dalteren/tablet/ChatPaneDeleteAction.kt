/*
 * A click handler whose deleteConfirm state, shared with the UI, remembers the first tap until the
 * second one.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The first tap only asks for confirmation; the second deletes the thread and reports it.
 */
internal class ChatPaneDeleteAction(
    private val deleteConfirm: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val threadId: String,
    private val onDeleted: () -> Unit,
    private val sending: MutableState<Boolean>,
    private val message: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        if (!deleteConfirm.value) {
            deleteConfirm.value = true
            return
        }
        scope.launch {
            // sending is cleared before the result is handled. deleteConfirm returns to false on
            // both success and failure, so after an error the next tap asks again.
            sending.value = true
            message.value = null
            val result = api.deleteChatThread(threadId)
            sending.value = false
            deleteConfirm.value = false
            if (result.isSuccess) onDeleted() else message.value = result.error
        }
    }
}
