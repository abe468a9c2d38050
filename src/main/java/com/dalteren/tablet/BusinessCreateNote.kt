package com.dalteren.tablet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// The record's note (a JOB note or an invoice note), shared by the create and edit panes.
@Composable
internal fun BusinessCreateNote(note: MutableState<String>, kind: BusinessKind) {
    DetailCard("Note") {
        // Any kind other than JOB gets the invoice label. Each keystroke writes to the caller's
        // state, so the text outlives this field.
        OutlinedTextField(
            value = note.value,
            onValueChange = { note.value = it },
            label = { Text(if (kind == BusinessKind.JOB) "Job note" else "Invoice note") },
            minLines = 2,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
