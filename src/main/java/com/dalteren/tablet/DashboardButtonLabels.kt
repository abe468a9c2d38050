package com.dalteren.tablet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Label of the customer dashboard's records button. */
@Composable
internal fun MyRecordsButtonLabel() {
    // Kept at the same Black weight as SupportChatButtonLabel so the two dashboard buttons read
    // alike.
    Text("My records", fontWeight = FontWeight.Black)
}

/** Label of the customer dashboard's chat button. */
@Composable
internal fun SupportChatButtonLabel() {
    Text("Support chat", fontWeight = FontWeight.Black)
}
