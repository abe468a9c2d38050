/*
 * Forwards a device chosen in the list to the controller's select method.
 */
package com.dalteren.tablet

internal class SelectPrinterDevice(private val printerController: PrinterController) :
        (PrinterDevice) -> Unit {
    override fun invoke(device: PrinterDevice) {
        printerController.select(device)
    }
}
