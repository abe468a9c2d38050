/*
 * Wraps PrinterController.disconnect as a no-argument callback for the printer control card.
 */
package com.dalteren.tablet

internal class DisconnectPrinter(private val printerController: PrinterController) : () -> Unit {
    override fun invoke() {
        printerController.disconnect()
    }
}
