/*
 * Supplies a remembered callback that sends the currently selected record to printerController for
 * a receipt.
 */
package com.dalteren.tablet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun rememberPrintReceiptAction(
    printerController: PrinterController,
    selectedDetailState: MutableState<BusinessDetail?>
): () -> Unit = remember(printerController, selectedDetailState) {
    PrintReceiptAction(printerController = printerController, selectedDetailState = selectedDetailState)
}

private class PrintReceiptAction(
    private val printerController: PrinterController,
    private val selectedDetailState: MutableState<BusinessDetail?>
) : () -> Unit {
    /**
     * Reads the selection when called and does nothing when it is null, so the callback need not
     * be rebuilt when the selection changes.
     */
    override fun invoke() {
        selectedDetailState.value?.let { printerController.printBusinessReceipt(it) }
    }
}
