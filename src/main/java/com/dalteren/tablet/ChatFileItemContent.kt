/*
 * Returns an item-content lambda for a lazy row of picked files rather than being a composable
 * itself. The lambda receives an index into files, so the caller must size the row by files.size.
 * Each chip shows the name cut to one line, a size from chatFileSize and a remove button that
 * writes a filtered list back to selectedFilesState.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Item content for the picked files row: a chip per file with a remove button, which is off while
 * a send is running.
 */
internal fun ChatFileItemContent(
    files: List<SelectedChatFile>,
    sendingState: MutableState<Boolean>,
    selectedFilesState: MutableState<List<SelectedChatFile>>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val file = files[index]
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFEFF6FF))
            .padding(start = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            file.fileName,
            modifier = Modifier.widthIn(max = 220.dp),
            color = Color(0xFF1463D9),
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The size is the byte count held in memory, e.g. 2048 bytes shows as 2 KB.
        Text(chatFileSize(file.bytes.size.toLong()), color = Color(0xFF64748B), fontSize = 12.sp)
        IconButton(
            onClick = { selectedFilesState.value = selectedFilesState.value.filter { it !== file } },
            enabled = !sendingState.value,
            modifier = Modifier.size(36.dp),
        ) {
            Icon(Icons.Filled.Close, contentDescription = "Remove ${file.fileName}")
        }
    }
}
