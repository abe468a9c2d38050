/*
 * Binds one thread to a select callback, yielding a no-argument action that passes that thread.
 */
package com.dalteren.tablet

private class ThreadSelectAction(private val onSelect: (ChatThreadSummary) -> Unit, private val thread: ChatThreadSummary) : () -> Unit {
    override fun invoke() = onSelect(thread)
}
