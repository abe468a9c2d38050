/*
 * Turns a reload into a reusable no-argument callback holding the shared Compose states and scope;
 * each invoke calls loadThreads with them and no explicit query text or loading flag.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ReloadThreads(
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
