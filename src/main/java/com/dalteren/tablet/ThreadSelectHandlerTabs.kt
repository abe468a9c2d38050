/*
 * Handles a tapped thread summary: its id becomes the selected id, the thread is marked seen in
 * the shared list, and only then is onThreadSelected called.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class ThreadSelectHandlerTabs(
    private val onThreadSelected: (String?) -> Unit,
    private val selectedThreadId: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : (ChatThreadSummary) -> Unit {
    override fun invoke(thread: ChatThreadSummary): Unit {
        // Local selection is set before notifying, so the callback runs with selectedThreadId
        // already holding this id.
        selectedThreadId.value = thread.id
        markThreadSeen(threads, thread.id)
        onThreadSelected(thread.id)
    }
}
