package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Overwrites the note with each new value; an empty string clears it.
 * Stores raw input. Trimming happens only on submit.
 */
class PaymentNoteChanged(
    private val paymentNote: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(note: String) {
        paymentNote.value = note
    }
}
