/*
 * Takes a thread id, marks that thread seen in the shared thread list, then starts a reload
 * through loadThreads with showLoading passed as false.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ThreadSeenAndReloadTabs(
    private val threads: MutableState<List<ChatThreadSummary>>,
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selectedThreadId: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(threadId: String) {
        // The seen mark is applied first, so the reload starts from a list that already reflects
        // it.
        markThreadSeen(threads, threadId)
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads, showLoading = false)
    }
}
