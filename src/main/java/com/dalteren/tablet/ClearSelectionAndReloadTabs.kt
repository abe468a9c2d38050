/*
 * Same sequence as a no-argument action: null the selection, notify onThreadSelected with null,
 * then call loadThreads with the shared states and scope.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ClearSelectionAndReloadTabs(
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
        // Cleared before loadThreads, which receives selectedThreadId and so gets null instead of
        // the previous id.
        selectedThreadId.value = null
        onThreadSelected(null)
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads)
    }
}
