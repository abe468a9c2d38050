package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Clears the unread count of one thread in the local list; the server is told separately.
 */
internal fun markThreadSeen(threads: MutableState<List<ChatThreadSummary>>, threadId: String) {
    // Only the matching thread is copied; the others keep their objects, and an unknown id leaves
    // the list's contents unchanged.
    threads.value = threads.value.map { if (it.id == threadId) it.copy(unreadCount = 0) else it }
}
