/*
 * Composable callable that draws a full-width row of two rounded buttons, one calling
 * onOpenRecords and the other onOpenChat, each with its own fill color and label composable.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Dashboard row with the two equally wide buttons for records and chat. */
internal class DashboardButtonsItem(
    private val onOpenRecords: () -> Unit,
    private val onOpenChat: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // spacedBy(10.dp) leaves a 10 dp gap between the buttons; Alignment.Top has no visible
        // effect here because both buttons share the same fixed height.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // weight(1f) on both buttons splits the width left after the gap equally, so a 400 dp
            // row gives each button 195 dp.
            Button(onOpenRecords, modifier = Modifier.weight(1f).height(54.dp), shape = RoundedCornerShape(16.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1463D9)), content = { MyRecordsButtonLabel() })
            Button(onOpenChat, modifier = Modifier.weight(1f).height(54.dp), shape = RoundedCornerShape(16.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10A36F)), content = { SupportChatButtonLabel() })
        }
    }

}
