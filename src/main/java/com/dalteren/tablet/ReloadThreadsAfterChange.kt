/*
 * A no-argument callback for refreshing the thread list after a change: invoke forwards its
 * captured scope, api and shared states to loadThreads, leaving the optional query and loading
 * arguments at their defaults.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ReloadThreadsAfterChange(
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val selectedThreadId: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : () -> Unit {
    override fun invoke() {
        loadThreads(scope, query, api, loading, message, selectedThreadId, threads)
    }
}
