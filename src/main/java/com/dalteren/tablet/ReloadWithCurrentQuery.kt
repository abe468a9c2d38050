/*
 * Reloads threads using whatever search text the query state holds at call time, as a no-argument
 * callback bound to the shared states and scope.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ReloadWithCurrentQuery(
    private val query: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selectedThreadId: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : () -> Unit {
    override fun invoke() {
        // query.value is read on each invoke, not captured at construction.
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads, query.value)
    }
}
