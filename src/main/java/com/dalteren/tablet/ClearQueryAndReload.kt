/*
 * Packs a clear-the-query-then-reload step into a no-argument callback that holds the screen's
 * shared Compose states and coroutine scope.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClearQueryAndReload(
    private val query: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selectedThreadId: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : () -> Unit {
    override fun invoke() {
        query.value = ""
        // Passes the same cleared text it just stored, rather than reading query.value back.
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads, "")
    }
}
