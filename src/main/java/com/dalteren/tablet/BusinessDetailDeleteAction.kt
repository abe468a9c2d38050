/*
 * Setting DELETE replaces any other open panel, because the state holds only one.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Opens the delete panel.
 */
internal class BusinessDetailDeleteAction(
    private val actionPanel: MutableState<DetailActionPanel?>,
) : () -> Unit {
    override fun invoke() {
        actionPanel.value = DetailActionPanel.DELETE
    }
}
