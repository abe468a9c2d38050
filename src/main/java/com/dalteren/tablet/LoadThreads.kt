/*
 * Fetches the threads for a query in the given scope and keeps the selected id only if that thread
 * is in the new list.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the thread list for [query]. The selection is kept only while its thread is still listed;
 * nothing is selected automatically.
 */
internal fun loadThreads(
    scope: CoroutineScope,
    queryState: MutableState<String>,
    api: DalteRenApi,
    loadingState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    selectedThreadIdState: MutableState<String?>,
    threadsState: MutableState<List<ChatThreadSummary>>,
    query: String = queryState.value,
    showLoading: Boolean = true,
) {
    scope.launch {
        // With showLoading false, a caller can refresh the list without touching the spinner.
        if (showLoading) loadingState.value = true
        val result = api.chatThreadsRequest(query)
        if (showLoading) loadingState.value = false
        if (result.isSuccess) {
            val threads = result.data.orEmpty()
            threadsState.value = threads
            messageState.value = null
            // An empty result always clears the selection.
            if (threads.none { it.id == selectedThreadIdState.value }) selectedThreadIdState.value = null
        } else {
            // On failure the previous list and selection stay as they were, and only the error is
            // shown.
            messageState.value = result.error
        }
    }
}
