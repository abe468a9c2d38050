/*
 * Shows the printer card as a pure view of PrinterUiState: a title, the status row, the chosen
 * device and three action buttons whose taps go to the caller. Which buttons are usable is derived
 * entirely from the state flags, and the card never changes printer state itself.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The printer's status, the chosen device and the Connect / Test print / Disconnect buttons. */
@Composable
fun PrinterControlCard(
    state: PrinterUiState,
    modifier: Modifier,
    onConnect: () -> Unit,
    onTestPrint: () -> Unit,
    onDisconnect: () -> Unit,
) {
    Card(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Bluetooth POS Printer", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            PrinterStatusRow(connected = state.connected, status = state.statusText)
            // With no chosen device the line reads Printer: -; otherwise it shows the name with
            // the address in brackets.
            Text(
                "Printer: " + (state.selected?.let { "${it.name} (${it.address})" } ?: "-"),
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Connect needs a bound service, a chosen device, no running operation and no live
                // connection. Test Print and Disconnect need a connection and no running
                // operation. Because of the connected flag, Connect and the other two are never
                // enabled at the same time.
                Button(
                    onClick = onConnect,
                    enabled = state.serviceBound && state.selected != null && !state.isBusy && !state.connected,
                ) { Text("Connect") }
                Button(onClick = onTestPrint, enabled = state.connected && !state.isBusy) { Text("Test Print") }
                OutlinedButton(onClick = onDisconnect, enabled = state.connected && !state.isBusy) { Text("Disconnect") }
            }
        }
    }
}
