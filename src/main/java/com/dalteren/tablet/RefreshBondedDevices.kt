/*
 * Turns the controller's bonded-device refresh into a no-argument callback.
 */
package com.dalteren.tablet

internal class RefreshBondedDevices(private val printerController: PrinterController) : () -> Unit {
    override fun invoke() {
        printerController.refreshBondedDevices()
    }
}
