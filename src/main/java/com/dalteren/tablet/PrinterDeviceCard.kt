/*
 * Lists the paired Bluetooth devices as a single-choice list, or asks for the Bluetooth permission
 * when it is missing. All data comes from PrinterUiState and hasPermission, and taps go to the
 * callbacks. Picking a row only reports the device, so the caller must update state.selected for
 * the radio mark to move. While state.isBusy is true, Refresh and every row are disabled, but the
 * settings button stays usable.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Without the Bluetooth permission only the Grant button; with it, Refresh, Settings and the paired devices. */
@Composable
fun PrinterDeviceCard(
    state: PrinterUiState,
    hasPermission: Boolean,
    modifier: Modifier,
    onRequestPermission: () -> Unit,
    onRefreshDevices: () -> Unit,
    onOpenBluetoothSettings: () -> Unit,
    onSelectDevice: (PrinterDevice) -> Unit,
) {
    Card(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Paired devices", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Without permission nothing else is drawn, so the device list and Refresh can't be
            // reached before the grant.
            if (!hasPermission) {
                Text("Bluetooth permission လိုအပ်နေပါသည်", style = MaterialTheme.typography.bodyMedium)
                Button(onClick = onRequestPermission) { Text("Grant Bluetooth permission") }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onRefreshDevices, enabled = !state.isBusy) { Text("Refresh") }
                    OutlinedButton(onClick = onOpenBluetoothSettings) { Text("Bluetooth Settings") }
                }
                // The empty notice is drawn above the loop, and the loop then draws nothing.
                if (state.devices.isEmpty()) {
                    Text("No paired devices", style = MaterialTheme.typography.bodyMedium)
                }
                // A device counts as chosen when its address equals the selected device's address.
                // A separate device object with the same address therefore still shows as
                // selected.
                state.devices.forEach { device ->
                    val chosen = state.selected?.address == device.address
                    // The whole row is the click target, with the radio-button role for
                    // accessibility. The RadioButton has a null onClick, so it only shows the
                    // state and a tap is handled once.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(selected = chosen, enabled = !state.isBusy, role = Role.RadioButton) { onSelectDevice(device) }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        RadioButton(selected = chosen, onClick = null)
                        Column {
                            Text(device.name, style = MaterialTheme.typography.bodyLarge)
                            Text(device.address, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}
