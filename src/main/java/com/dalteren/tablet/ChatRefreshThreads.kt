/*
 * Reloads the chat thread list by passing the scope, API and screen states to loadThreads. No
 * query argument is given, so loadThreads uses its own declared default for it, even though
 * queryState is still passed in.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChatRefreshThreads(
    private val scope: CoroutineScope,
    private val queryState: MutableState<String>,
    private val api: DalteRenApi,
    private val loadingState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val selectedThreadIdState: MutableState<String?>,
    private val threadsState: MutableState<List<ChatThreadSummary>>,
) : () -> Unit {
    override fun invoke() {
        loadThreads(
            scope = scope,
            queryState = queryState,
            api = api,
            loadingState = loadingState,
            messageState = messageState,
            selectedThreadIdState = selectedThreadIdState,
            threadsState = threadsState
        )
    }
}
