package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends the draft with the picked files, or saves the edited message in edit mode. On success the
 * composer is cleared and the thread reloaded; on failure the draft stays and the error shows.
 */
internal class ChatPaneSendAction(
    private val scope: CoroutineScope,
    private val draft: MutableState<String>,
    private val selectedFiles: MutableState<List<SelectedChatFile>>,
    private val api: DalteRenApi,
    private val threadId: String,
    private val currentUser: UserSession,
    private val onMessageSent: () -> Unit,
    private val sending: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val editingMessageId: MutableState<String?>,
    private val detail: MutableState<ChatDetail?>,
) : () -> Unit {
    override fun invoke() {
        // The draft, files and edit target are read before the launch, so changes made while the
        // request runs are not what gets sent.
        val text = draft.value
        val files = selectedFiles.value
        val editingId = editingMessageId.value
        scope.launch {
            sending.value = true
            message.value = null
            val result = if (editingId != null) {
                // Edit mode sends only the text, and any picked files are ignored.
                api.editChatMessage(editingId, text)
            } else {
                api.sendChatMessage(threadId, text, files)
            }
            if (result.isSuccess) {
                draft.value = ""
                selectedFiles.value = emptyList()
                editingMessageId.value = null
                // A failed reload keeps the old detail, and the send still counts as done.
                api.chatThread(threadId).data?.let { detail.value = it }
                // The sending flag stays true through the reload, so the composer stays busy until
                // the new detail is in.
                sending.value = false
                onMessageSent()
            } else {
                // The draft, files and edit target are kept so the user can retry.
                sending.value = false
                message.value = result.error
            }
        }
    }
}
