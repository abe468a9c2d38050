/*
 * Deselects the current thread: the local selected id is nulled first, then the caller's
 * onThreadSelected callback is told null.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ClearSelection(
    private val onThreadSelected: (String?) -> Unit,
    private val selectedThreadId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedThreadId.value = null
        onThreadSelected(null)
    }
}
