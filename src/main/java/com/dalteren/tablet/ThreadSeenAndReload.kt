/*
 * Handles a thread id by marking that thread seen in the shared list, then calling loadThreads
 * with showLoading set to false, reusing the captured scope and states.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ThreadSeenAndReload(
    private val threads: MutableState<List<ChatThreadSummary>>,
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selectedThreadId: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(threadId: String) {
        // Runs before loadThreads, so threads is already updated when the reload is started.
        markThreadSeen(threads, threadId)
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads, showLoading = false)
    }
}
