/*
 * Starts a permission request for the names from bluetoothPermissions; the results go to the
 * launcher's own registered callback.
 */
package com.dalteren.tablet

import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestBluetoothPermissions(
        private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {
    override fun invoke() {
        permissionLauncher.launch(bluetoothPermissions())
    }
}
