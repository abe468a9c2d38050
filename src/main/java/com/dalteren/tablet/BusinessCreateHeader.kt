/*
 * Takes saving as the pane's shared flag rather than a plain Boolean and reads it inside the row,
 * so this header recomposes and re-enables Cancel as soon as the create request clears that flag.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Title row of the create pane; Cancel is off while a create request runs.
@Composable
internal fun BusinessCreateHeader(
    compact: Boolean,
    onCancel: () -> Unit,
    kind: BusinessKind,
    saving: MutableState<Boolean>,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The 1f weight gives the title all the width the button leaves, which keeps Cancel at the
        // right edge; the title drops from 24 to 20 sp on compact layouts.
        Text(
            "New ${kind.label}",
            modifier = Modifier.weight(1f),
            color = Color(0xFF0F172A),
            fontSize = if (compact) 20.sp else 24.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        OutlinedButton(onClick = onCancel, enabled = !saving.value) { Text("Cancel") }
    }
}
