/*
 * Shows a cancel card in a lazy list item, with a reason field and confirm and close buttons. The
 * reason text is kept in caller-owned state, so it survives recomposition and the caller can read
 * it. Both buttons clear the shared action panel state.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.BusinessDetailCancelItem(
    record: BusinessDetail,
    cancelReason: MutableState<String>,
    actionBusy: Boolean,
    actionPanel: MutableState<DetailActionPanel?>,
    onCancelRecord: (BusinessDetail, String) -> Unit
) {
    DetailCard(title = "Cancel ${record.kind.label}") {
        OutlinedTextField(
            value = cancelReason.value,
            onValueChange = {
                cancelReason.value = it
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("取消原因",                fontFamily = AppFont) },
            minLines = 2
        )
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The panel is cleared before the callback runs. The reason is trimmed, so "  late  "
            // becomes "late", and it may be empty when sent.
            Button(
                onClick = {
                    actionPanel.value = null
                    onCancelRecord(record, cancelReason.value.trim())
                },
                enabled = !actionBusy,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFB42318))
            ) {
                Text("确认取消",                fontFamily = AppFont)
            }
            OutlinedButton(
                onClick = { actionPanel.value = null },
                enabled = !actionBusy
            ) {
                Text("关闭",                fontFamily = AppFont)
            }
        }
    }
}
