/*
 * Copies each edited note into the shared movement note state exactly as typed, with no trimming
 * or validation.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class MovementNoteChangeHandler(
    private val movementNote: MutableState<String>

) : (String) -> Unit {

    override operator fun invoke(note: String) {
        movementNote.value = note
    }
}
