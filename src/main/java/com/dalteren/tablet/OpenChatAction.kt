/*
 * Opens the customer chat for a record. The remembered callback launches a coroutine that sets
 * busy and clears the message, then awaits api.openCustomerChat and clears busy. Finally it either
 * passes the returned value to onOpenChatThread or shows an error.
 */
package com.dalteren.tablet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun rememberOpenChatAction(
    scope: CoroutineScope,
    api: DalteRenApi,
    onOpenChatThread: (String) -> Unit,
    actionBusyState: MutableState<Boolean>,
    messageState: MutableState<String?>
): (BusinessDetail) -> Unit = remember(scope, api, onOpenChatThread, actionBusyState, messageState) {
    OpenChatAction(
        scope = scope,
        api = api,
        onOpenChatThread = onOpenChatThread,
        actionBusyState = actionBusyState,
        messageState = messageState
    )
}

private class OpenChatAction(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val onOpenChatThread: (String) -> Unit,
    private val actionBusyState: MutableState<Boolean>,
    private val messageState: MutableState<String?>
) : (BusinessDetail) -> Unit {
    override fun invoke(detail: BusinessDetail) {
        scope.launch {
            actionBusyState.value = true
            messageState.value = null
            val result = api.openCustomerChat(detail)
            actionBusyState.value = false
            // Needs both success and non-null data. A successful result with null data takes the
            // error branch, which shows the error text or the fixed fallback.
            if (result.isSuccess && result.data != null) {
                onOpenChatThread(result.data)
            } else {
                messageState.value = result.error ?: "Customer Chat \u1016\u103d\u1004\u1037\u103a\u1019\u101b\u1015\u102b"
            }
        }
    }
}
