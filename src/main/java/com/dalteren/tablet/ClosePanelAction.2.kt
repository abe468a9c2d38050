package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Shared dismiss action: clears the panel without touching records.
 */
private class ClosePanelAction(
    private val actionPanel: MutableState<DetailActionPanel?>
) : () -> Unit {
    override fun invoke() {
        actionPanel.value = null
    }
}
