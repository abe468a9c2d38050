/*
 * Renders a chat thread's messages in a lazy column. For each message it decides whether to show a
 * date divider and the sender's name, and it connects the edit and attachment actions to shared
 * screen state. The message list is fixed when the object is built, while the thread detail state
 * is read each time an item composes.
 */
package com.dalteren.tablet

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState

internal class ChatMessageList(
    private val messages: List<ChatMessageItem>,
    private val currentUser: UserSession,
    private val editingMessageIdState: MutableState<String?>,
    private val selectedFilesState: MutableState<List<SelectedChatFile>>,
    private val draftState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val detailState: MutableState<ChatDetail?>,
    private val context: Context,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.itemsIndexed(
            items = messages,
            key = { _, item -> item.id },
            itemContent = { index, message ->
                val mine = message.senderId == currentUser.id
                val previous = messages.getOrNull(index - 1)
                val next = messages.getOrNull(index + 1)
                // A divider opens each new day of messages
                val showDateDivider = previous == null || previous.createdAt.chatDayKey() != message.createdAt.chatDayKey()
                val showSenderName = !mine && (next == null || next.senderId != message.senderId)
                if (showDateDivider) {
                    ChatDateDivider(message.createdAt.chatDayLabel())
                }
                ChatMessageBubble(
                    row = message,
                    mine = mine,
                    showSenderName = showSenderName,
                    canEdit = detailState.value?.thread?.canEditMessages == true || mine,
                    onEdit = { selected ->
                        editingMessageIdState.value = selected.id
                        selectedFilesState.value = emptyList()
                        draftState.value = selected.text
                        messageState.value = "Message edit mode"
                    },
                    onOpenAttachment = { attachment -> context.openChatAttachment(attachment) }
                )
            }
        )
    }
}
