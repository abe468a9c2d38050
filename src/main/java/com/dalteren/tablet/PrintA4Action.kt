/*
 * Supplies a remembered callback that prints the currently selected record in A4 form.
 */
package com.dalteren.tablet

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun rememberPrintA4Action(
    selectedDetailState: MutableState<BusinessDetail?>,
    context: Context
): () -> Unit = remember(selectedDetailState, context) {
    PrintA4Action(selectedDetailState = selectedDetailState, context = context)
}

private class PrintA4Action(
    private val selectedDetailState: MutableState<BusinessDetail?>,
    private val context: Context
) : () -> Unit {
    /**
     * The state object is held rather than its value, so each call reads the detail selected at
     * that moment. With no selection the call does nothing.
     */
    override fun invoke() {
        selectedDetailState.value?.let { printBusinessA4(context, it) }
    }
}
