package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Stores raw input. Trimming happens only on submit.
 */
private class PaymentNoteChanged(
    private val paymentNote: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String){ paymentNote.value = value }
}
