/*
 * Reloads the chat thread list through loadThreads with the same scope, API and states, and also
 * passes the current search text as the query. The text is read from queryState each time the
 * callback runs, so the latest typed value is used rather than the value present when the object
 * was built.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChatRefreshThreadsQuery(
    private val queryState: MutableState<String>,
    private val scope: CoroutineScope,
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
            threadsState = threadsState,
            query = queryState.value
        )
    }
}
