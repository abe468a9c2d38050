/*
 * Exposes the controller's test-receipt print as a no-argument callback.
 */
package com.dalteren.tablet

internal class PrintTestReceipt(private val printerController: PrinterController) : () -> Unit {
    override fun invoke() {
        printerController.printTestReceipt()
    }
}
