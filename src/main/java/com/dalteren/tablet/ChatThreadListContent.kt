package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

/**
 * [LazyListScope] content for the chat thread list, one row per thread keyed by its id.
 */
class ChatThreadListContent(
    private val threads: List<ChatThreadSummary>,
    private val selectedThreadId: String,
    private val onSelect: (ChatThreadSummary) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keying by id keeps each row's state and position attached to its thread when the list
        // reorders; duplicate ids make LazyColumn throw.
        scope.items(threads, key = { it.id }) { thread ->
            ChatThreadRow(
                thread = thread,
                selected = selectedThreadId == thread.id,
                onSelect = { onSelect(thread) },
            )
        }
    }
}
