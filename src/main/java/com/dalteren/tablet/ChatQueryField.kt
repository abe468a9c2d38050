/*
 * Stores each new search text in the shared query state, replacing the previous value.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ChatQueryField(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        queryState.value = text
    }
}
