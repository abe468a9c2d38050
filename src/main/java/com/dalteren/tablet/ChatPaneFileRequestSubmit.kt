package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Creates a QR upload link for the thread's customer and shows it; the thread list is then
 * reloaded, as after a sent message.
 */
internal class ChatPaneFileRequestSubmit(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val threadId: String,
    private val onMessageSent: () -> Unit,
    private val creatingFileRequest: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val fileRequest: MutableState<ChatFileRequestInfo?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            creatingFileRequest.value = true
            message.value = null
            val result = api.createChatFileRequestCall(threadId)
            // The busy flag is dropped before the result is checked, so it clears on success and
            // failure alike.
            creatingFileRequest.value = false
            val data = result.data
            // A success without data is treated as a failure.
            if (result.isSuccess && data != null) {
                fileRequest.value = data
                onMessageSent()
            } else {
                // The fixed text is shown only when the API gives no error of its own.
                message.value = result.error ?: "QR request data မရသေးပါ"
            }
        }
    }
}
