/*
 * Draws the bottom input row of a conversation as a stateless view: the draft text and every flag
 * come from the caller, and each change or tap goes back through a callback. sending locks the
 * attach button, the text field and Send together. isEditing swaps the placeholder and button
 * label and hides attaching. keyboardOpen only tightens the layout so the row takes less height
 * above the soft keyboard.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The message box at the bottom of the pane: attach (not while editing), the draft and Send, which
 * is on only when [enabled] and no send is running.
 */
@Composable
internal fun MessengerComposer(
    draft: String,
    onDraftChange: (String) -> Unit,
    sending: Boolean,
    isEditing: Boolean,
    enabled: Boolean,
    keyboardOpen: Boolean,
    onAttach: () -> Unit,
    onSend: () -> Unit,
) {
    // With the keyboard open, the vertical padding drops from 10 dp to 4 dp, and below the field
    // grows to at most 2 lines instead of 4.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 12.dp, vertical = if (keyboardOpen) 4.dp else 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!isEditing) {
            IconButton(onClick = onAttach, enabled = !sending) {
                Icon(Icons.Filled.AttachFile, contentDescription = "Attach files")
            }
        }
        OutlinedTextField(
            value = draft,
            onValueChange = onDraftChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text(if (isEditing) "Edit message" else "Message") },
            enabled = !sending,
            maxLines = if (keyboardOpen) 2 else 4,
        )
        // The label is picked in order, and sending wins over isEditing, so saving an edit also
        // shows three dots while it runs.
        Button(onClick = onSend, enabled = enabled && !sending) {
            Text(
                when {
                    sending -> "..."
                    isEditing -> "Save"
                    else -> "Send"
                },
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
