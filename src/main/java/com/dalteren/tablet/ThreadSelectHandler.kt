/*
 * Selecting a thread stores its id, marks it seen in the shared list, then reports the id to
 * onThreadSelected.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ThreadSelectHandler(
    private val onThreadSelected: (String?) -> Unit,
    private val selectedThreadId: MutableState<String?>,
    private val threads: MutableState<List<ChatThreadSummary>>
) : (ChatThreadSummary) -> Unit {
    override fun invoke(thread: ChatThreadSummary): Unit {
        selectedThreadId.value = thread.id
        markThreadSeen(threads, thread.id)
        onThreadSelected(thread.id)
    }
}
