/*
 * Stores each new draft text in the shared draft state, replacing any earlier text.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ChatDraftUpdate(
    private val draftState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        draftState.value = text
    }
}
