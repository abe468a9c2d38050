/*
 * Lays out the conversation's top row from plain values and callbacks: an optional back arrow, a
 * title and subtitle that each stay on one line, a refresh icon and an optional delete button. The
 * caller owns every decision here. showBack and compact shape the layout, and busy disables
 * refresh and delete together. The delete label only reflects deleteConfirmVisible, so the two-tap
 * confirm sequence is driven by whatever onDeleteThread does.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The pane's top bar: back (narrow screens), title and subtitle, refresh and, when the thread may
 * be deleted, Delete, which asks for a second tap to confirm.
 */
@Composable
internal fun MessengerChatHeader(
    title: String,
    subtitle: String,
    showBack: Boolean,
    compact: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onDeleteThread: (() -> Unit)?,
    deleteConfirmVisible: Boolean,
    busy: Boolean,
) {
    // compact narrows the side padding from 18 dp to 8 dp and, further down, shrinks the title
    // from 18 sp to 16 sp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = if (compact) 8.dp else 18.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showBack) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }
        // Weight 1 gives the text column all the space left after the fixed-size buttons. Long
        // titles and subtitles are then cut with an ellipsis instead of pushing refresh and delete
        // off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = Color(0xFF0F172A),
                fontSize = if (compact) 16.sp else 18.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(subtitle, color = Color(0xFF64748B), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = onRefresh, enabled = !busy) {
            Icon(Icons.Filled.Refresh, contentDescription = "Refresh chat")
        }
        // A null callback means the thread may not be deleted, and the button is left out rather
        // than shown disabled.
        if (onDeleteThread != null) {
            OutlinedButton(
                onClick = onDeleteThread,
                enabled = !busy,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFB42318)),
            ) {
                // The same button serves both taps and only its label changes, so whoever passes
                // deleteConfirmVisible decides which tap is the confirming one.
                Text(if (deleteConfirmVisible) "Confirm delete" else "Delete", fontWeight = FontWeight.Bold)
            }
        }
    }
}
