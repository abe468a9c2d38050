package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Setting the panel to null hides any open detail action panel.
 * Shared dismiss action: clears the panel without touching records.
 */
internal class ClosePanelAction(
    private val actionPanel: MutableState<DetailActionPanel?>
) : () -> Unit {
    override fun invoke(){ actionPanel.value = null }
}
