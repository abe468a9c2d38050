/*
 * Connects the printer cards to a PrinterController. It collects the controller's state flow,
 * tracks whether the Bluetooth permission is granted and builds the list through
 * PrinterScreenListContent. The permission is read once on first composition and again after each
 * request result. A change in the grant restarts the effect that refreshes the bonded devices.
 */
package com.dalteren.tablet

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The printer setup screen: the control card and the device card, over the activity's PrinterController. */
@Composable
fun PrinterScreen(printerController: PrinterController) {
    val context = LocalContext.current
    val uiState = printerController.state.collectAsState()
    val hasPermission = remember { mutableStateOf(hasBluetoothPermission(context)) }
    // After the permission dialog returns, the grant is read again from the system rather than
    // from the result map. The device list is refreshed whether or not access was given.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        hasPermission.value = hasBluetoothPermission(context)
        printerController.refreshBondedDevices()
    }
    // Keyed on the grant, so it runs on first composition and again whenever the grant changes;
    // only a granted state triggers the refresh.
    LaunchedEffect(hasPermission.value) {
        if (hasPermission.value) printerController.refreshBondedDevices()
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        // PrinterScreenListContent holds the grant as a plain value, so it is rebuilt when the
        // grant changes.
        content = remember(uiState, printerController, hasPermission.value, permissionLauncher, context) {
            PrinterScreenListContent(uiState, printerController, hasPermission.value, permissionLauncher, context)
        },
    )
}
