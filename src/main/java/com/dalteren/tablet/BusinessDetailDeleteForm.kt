/*
 * Shows a red warning with the record's code and customer name above Confirm Delete and Close; the
 * confirm click goes through DeleteRecordAction with the callback, the record and the panel state.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Confirmation card for deleting one record; both buttons close the panel. */
@Composable
internal fun BusinessDetailDeleteForm(
    record: BusinessDetail,
    actionBusy: Boolean,
    actionPanel: MutableState<DetailActionPanel?>,
    onDeleteRecord: (BusinessDetail) -> Unit,
) {
    DetailCard("Delete ${record.kind.label}") {
        Text("${record.code} (${record.customerName}) will be deleted.", color = Color(0xFFB42318))
        // Both buttons are disabled while actionBusy is true, so a running action can be neither
        // confirmed again nor closed.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The handler is remembered against its inputs, so a new object is built only when the
            // callback, the record or the panel state changes.
            Button(
                onClick = remember(onDeleteRecord, record, actionPanel) { DeleteRecordAction(onDeleteRecord, record, actionPanel) },
                enabled = !actionBusy,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFB42318)),
            ) { Text("Confirm Delete") }
            OutlinedButton(
                onClick = remember(actionPanel) { ClosePanelAction(actionPanel) },
                enabled = !actionBusy,
            ) { Text("Close") }
        }
    }
}
