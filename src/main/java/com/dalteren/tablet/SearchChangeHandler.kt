/*
 * Writes each search edit into the shared search state exactly as typed; no filtering happens
 * here.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class SearchChangeHandler(
    private val search: MutableState<String>

) : (String) -> Unit {

    override operator fun invoke(text: String) {
        search.value = text
    }
}
