/*
 * Maps a thread summary to its id, returned typed as Any.
 */
package com.dalteren.tablet

private object ThreadIdSelector : (ChatThreadSummary) -> Any {
    override fun invoke(thread: ChatThreadSummary): Any = thread.id
}
