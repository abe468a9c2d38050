package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the thread with its messages, tells the server and the caller that it has been seen, then
 * asks the list to scroll to the latest message.
 */
internal class ChatPaneRefreshAction(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val threadId: String,
    private val onSeen: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val detail: MutableState<ChatDetail?>,
    private val scrollToLatestSignal: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            loading.value = true
            val result = api.chatThread(threadId)
            // The loading flag is cleared before the result is checked, so a failed load does not
            // leave the spinner on.
            loading.value = false
            val data = result.data
            if (result.isSuccess && data != null) {
                detail.value = data
                message.value = null
                // The thread is marked seen only after a successful load, so a failed load leaves
                // the unread state alone. The result of this call is not checked.
                api.markChatThreadSeen(threadId)
                onSeen(threadId)
                // This is a counter rather than a flag, so each refresh changes the value and
                // triggers the scroll again; for example, 3 becomes 4.
                scrollToLatestSignal.value += 1
            } else {
                message.value = result.error ?: "Chat data မရသေးပါ"
            }
        }
    }
}
