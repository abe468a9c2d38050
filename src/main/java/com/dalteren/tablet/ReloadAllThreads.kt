/*
 * Bundles a plain reload into a no-argument callback: invoking it calls loadThreads with the
 * scope, query, api and the loading, message, selection and thread-list states it was built with.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ReloadAllThreads(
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
