/*
 * Deselects the current thread and then reloads the thread list, as one no-argument callback bound
 * to the shared states and scope.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClearSelectionAndReload(
    private val onThreadSelected: (String?) -> Unit,
    private val selectedThreadId: MutableState<String?>,
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : () -> Unit {
    override fun invoke() {
        // Cleared before the callback and the reload, and selectedThreadId is passed to
        // loadThreads, so both see null rather than the old id.
        selectedThreadId.value = null
        onThreadSelected(null)
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads)
    }
}
