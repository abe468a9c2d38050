/*
 * Fills a lazy list with two printer cards that read the current PrinterUiState and route user
 * actions to the printer controller, the permission launcher or the Bluetooth settings screen.
 * Each card gets freshly built callback objects, and the connect, print, disconnect, refresh and
 * select callbacks all act on the same PrinterController.
 */
package com.dalteren.tablet

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

internal class PrinterScreenListContent(
    private val uiState: State<PrinterUiState>,
    private val printerController: PrinterController,
    private val hasPermission: Boolean,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item {
            // The control card takes its callbacks by position, in the order connect, print test
            // receipt, disconnect.
            PrinterControlCard(
                    uiState.value,
                    Modifier.fillMaxWidth(),
                    ConnectSelectedPrinter(printerController),
                    PrintTestReceipt(printerController),
                    DisconnectPrinter(printerController)
            )
        }
        listScope.item {
            // hasPermission is fixed when this object is built, so a newly granted permission
            // shows only once a new instance is created.
            PrinterDeviceCard(
                    state = uiState.value,
                    hasPermission = hasPermission,
                    modifier = Modifier.fillMaxWidth(),
                    onRequestPermission = RequestBluetoothPermissions(permissionLauncher),
                    onRefreshDevices = RefreshBondedDevices(printerController),
                    onOpenBluetoothSettings = OpenBluetoothSettingsAction(context),
                    onSelectDevice = SelectPrinterDevice(printerController)
            )
        }
    }
}
