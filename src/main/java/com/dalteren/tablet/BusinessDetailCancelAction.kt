/*
 * Invoking it replaces whatever panel was open, since the shared state holds one panel at a time.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Opens the cancel panel.
 */
internal class BusinessDetailCancelAction(
    private val actionPanel: MutableState<DetailActionPanel?>,
) : () -> Unit {
    override fun invoke() {
        actionPanel.value = DetailActionPanel.CANCEL
    }
}
