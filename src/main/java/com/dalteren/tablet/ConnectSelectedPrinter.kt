/*
 * Adapts the controller's connectSelected call into a no-argument click callback.
 */
package com.dalteren.tablet

internal class ConnectSelectedPrinter(private val printerController: PrinterController) : () -> Unit {
    override fun invoke() {
        printerController.connectSelected()
    }
}
