package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Overwrites the note with each new value; an empty string clears it.
 */
class PaymentNoteChanged(
    private val paymentNote: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPaymentNote(paymentNote, it)
    }
}
