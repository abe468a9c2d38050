/*
 * Draws a single thread summary as a tappable rounded row that calls onSelect, with a tinted
 * background when selected and its text and unread count styled from the summary's own fields.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One thread of the list: subject, customer, last message, its time and the unread badge. */
@Composable
internal fun ChatThreadRow(thread: ChatThreadSummary, selected: Boolean, onSelect: () -> Unit) {
    val time = thread.lastMessageAt
    // A thread active today shows chatTimeLabel, and any other shows whatever chatDayLabel
    // returns; the test compares against the literal "Today".
    val timeLabel = if (time.chatDayLabel() == "Today") time.chatTimeLabel() else time.chatDayLabel()
    // Modifier order shapes the row: the outer padding leaves a gap between rows, clip comes
    // before background and clickable so the colour and the ripple keep the rounded corners, and
    // the inner padding follows clickable so the whole padded area takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) Color(0xFFE0EDFF) else Color.White)
            .clickable(onClick = onSelect)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text column take the leftover width, so long subjects ellipsize
        // rather than push the time and the badge off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                thread.subject,
                color = Color(0xFF0F172A),
                fontWeight = if (thread.unreadCount > 0) FontWeight.Black else FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            thread.customerName?.let {
                Text(it, color = Color(0xFF1463D9), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // A blank text, including one made only of spaces, falls back to lastMessageType.
            Text(
                thread.lastMessageText.ifBlank { thread.lastMessageType },
                color = Color(0xFF64748B),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(timeLabel, color = Color(0xFF64748B), fontSize = 12.sp)
            // The badge appears only for a positive count and shows it uncapped, e.g. 120 unread
            // reads "120".
            if (thread.unreadCount > 0) {
                Box(
                    modifier = Modifier.clip(CircleShape).background(Color(0xFF0A7CFF)).padding(horizontal = 8.dp, vertical = 2.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(thread.unreadCount.toString(), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
