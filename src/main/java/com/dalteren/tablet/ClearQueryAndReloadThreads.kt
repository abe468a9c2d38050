/*
 * Wraps the same two steps as a no-argument action: clear the search query, then call loadThreads
 * with the shared states and the cleared text.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ClearQueryAndReloadThreads(
    private val query: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selectedThreadId: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : () -> Unit {
    override fun invoke() {
        // Set before the load call, so query already holds the cleared text when loadThreads runs.
        query.value = ""
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads, "")
    }
}
