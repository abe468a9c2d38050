package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Closes the shown QR upload link.
 */
internal class ChatPaneFileRequestDismiss(
    private val fileRequest: MutableState<ChatFileRequestInfo?>,
) : () -> Unit {
    override fun invoke() {
        // Only local state changes here and no API call is made.
        fileRequest.value = null
    }
}
