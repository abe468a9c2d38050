/*
 * Lays out one message as a rounded bubble, aligned to the end when mine and to the start
 * otherwise, with a meta row beneath it. Which parts appear depends on the text, attachments and
 * editedAt of the row and on the flags passed in. Taps are only reported through onEdit and
 * onOpenAttachment. chatFileSize formats the byte counts shown here and in the picked-files chips.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One message: own messages on the right in blue, others on the left. Shows the text, the
 * attachments (a tap opens one), the time, "edited" and, when allowed, Edit.
 */
@Composable
internal fun ChatMessageBubble(
    row: ChatMessageItem,
    mine: Boolean,
    showSenderName: Boolean,
    canEdit: Boolean,
    onEdit: (ChatMessageItem) -> Unit,
    onOpenAttachment: (ChatAttachmentItem) -> Unit,
) {
    val textColor = if (mine) Color.White else Color(0xFF0F172A)
    // The outer column fills the width so that its horizontalAlignment can push the bubble to
    // either side. The inner column is capped at 520 dp so that long text wraps.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 520.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(if (mine) Color(0xFF0A7CFF) else Color(0xFFF1F5F9))
                .padding(horizontal = 14.dp, vertical = 9.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Blank text is skipped, so a message with only attachments shows just its chips.
            if (row.text.isNotBlank()) {
                Text(row.text, color = textColor, fontSize = 15.sp)
            }
            // Each chip is tappable as a whole and passes its own attachment to onOpenAttachment.
            row.attachments.forEach { attachment ->
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (mine) Color(0x33FFFFFF) else Color.White)
                        .clickable { onOpenAttachment(attachment) }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.AttachFile, contentDescription = null, tint = textColor)
                    Text(
                        attachment.fileName,
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(chatFileSize(attachment.sizeBytes), color = textColor, fontSize = 12.sp)
                }
            }
        }
        Row(
            modifier = Modifier.padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showSenderName) {
                Text(row.senderName, color = Color(0xFF475569), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // chatTimeLabel gives the local HH:mm, or empty text when createdAt cannot be parsed.
            Text(row.createdAt.chatTimeLabel(), color = Color(0xFF94A3B8), fontSize = 11.sp)
            // Any non-null editedAt adds the mark; the time shown stays the creation time.
            if (row.editedAt != null) {
                Text("edited", color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
            if (canEdit) {
                TextButton(onClick = { onEdit(row) }) { Text("Edit", fontSize = 12.sp) }
            }
        }
    }
}

/** A file size for a chip, e.g. 12 KB. */
internal fun chatFileSize(bytes: Long): String = when {
    // Thresholds use 1024. For example, 1,572,864 bytes gives 1.5 MB, while 1536 bytes gives 1 KB
    // because the KB branch divides integers. Anything under 1024 shows plain bytes, e.g. 512 B.
    // String.format uses the default locale, so the decimal mark can vary.
    bytes >= 1024L * 1024L -> String.format("%.1f MB", bytes / (1024.0 * 1024.0))
    bytes >= 1024L -> "${bytes / 1024L} KB"
    else -> "$bytes B"
}
