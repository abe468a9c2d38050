/*
 * Hosts the tablet UI and builds the item list for one business record's detail screen. The
 * activity creates a PrinterController, binds it before composing the app and unbinds it in
 * onDestroy, and the app receives that same controller. businessDetailItems does not emit items
 * itself. It returns a LazyListScope lambda that adds, in order, a header, the action buttons, at
 * most one action panel, the meta lines, the record lines, a totals card, an optional note card
 * and a printer status row. The MutableState arguments are shared by the action buttons and the
 * panels, so writing actionPanel changes which panel the next run of the lambda adds.
 */
package com.dalteren.tablet

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class MainActivity : ComponentActivity() {
    /**
     * Set in onCreate before setContent. onDestroy relies on that, because reading a lateinit
     * before it is assigned throws.
     */
    lateinit var printerController: PrinterController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printerController = PrinterController(this)
        // bind is called before setContent, so the controller the composable app receives has
        // already had bind called on it.
        printerController.bind()
        setContent {
            DalteRenTheme {
                DalteRenTabletApp(printerController = printerController)
            }
        }
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy, pairing with the bind call in onCreate.
        printerController.unbind()
        super.onDestroy()
    }
}

/**
 * actionPanel.value is read each time the returned lambda runs, not when this function is called,
 * so the panel shown follows the state's current value.
 */
internal fun businessDetailItems(
    record: BusinessDetail,
    actionBusy: Boolean,
    onPrintA4: () -> Unit,
    printerBusy: Boolean,
    onPrint80: () -> Unit,
    canCreateInvoice: Boolean,
    canEdit: Boolean,
    canCollectPayment: Boolean,
    canCancel: Boolean,
    actionPanel: MutableState<DetailActionPanel?>,
    canDelete: Boolean,
    onCreateInvoice: (BusinessDetail) -> Unit,
    onOpenChat: (BusinessDetail) -> Unit,
    onEdit: (BusinessDetail) -> Unit,
    paymentAmount: MutableState<String>,
    paymentMethods: List<PaymentMethod>,
    paymentMethodId: MutableState<String>,
    paymentReference: MutableState<String>,
    paymentNote: MutableState<String>,
    onCollectPayment: (BusinessDetail, String, Double, String, String) -> Unit,
    cancelReason: MutableState<String>,
    onCancelRecord: (BusinessDetail, String) -> Unit,
    onDeleteRecord: (BusinessDetail) -> Unit,
    printerConnected: Boolean,
    printerStatus: String
): LazyListScope.() -> Unit = {
    item { BusinessDetailHeader(record) }
    item {
        // Gets the same actionPanel and paymentAmount state objects that the panels below read and
        // write.
        BusinessDetailActions(
            record = record,
            actionBusy = actionBusy,
            printerBusy = printerBusy,
            canCreateInvoice = canCreateInvoice,
            canEdit = canEdit,
            canCollectPayment = canCollectPayment,
            canCancel = canCancel,
            actionPanel = actionPanel,
            canDelete = canDelete,
            onPrintA4 = onPrintA4,
            onPrint80 = onPrint80,
            onCreateInvoice = onCreateInvoice,
            onOpenChat = onOpenChat,
            onEdit = onEdit,
            paymentAmount = paymentAmount
        )
    }
    if (actionPanel.value == DetailActionPanel.PAYMENT) {
        // The three checks compare one value against different enum constants, so at most one
        // panel is added, and none when the value is null.
        item {
            CollectPaymentItem(
                record = record,
                paymentMethods = paymentMethods,
                paymentMethodId = paymentMethodId,
                paymentAmount = paymentAmount,
                paymentReference = paymentReference,
                paymentNote = paymentNote,
                actionBusy = actionBusy,
                actionPanel = actionPanel,
                onCollectPayment = onCollectPayment
            )
        }
    }
    if (actionPanel.value == DetailActionPanel.CANCEL) {
        item {
            BusinessDetailCancelItem(
                record = record,
                cancelReason = cancelReason,
                actionBusy = actionBusy,
                actionPanel = actionPanel,
                onCancelRecord = onCancelRecord
            )
        }
    }
    if (actionPanel.value == DetailActionPanel.DELETE) {
        item {
            BusinessDetailDeleteForm(
                record = record,
                actionBusy = actionBusy,
                actionPanel = actionPanel,
                onDeleteRecord = onDeleteRecord
            )
        }
    }
    item { BusinessDetailMetaLines(record = record) }
    item { BusinessDetailLines(record = record) }
    item {
        // Example: subtotal 100, tax 10, member discount 5 and no other values gives the rows
        // Subtotal 100, Tax 10, Member discount -5, then Final total. Rows whose amount is zero
        // are left out.
        DetailCard("Totals") {
            TotalRow("Subtotal", record.subtotal, record.currencyCode)
            if (record.taxAmount > 0.0) {
                TotalRow("Tax", record.taxAmount, record.currencyCode)
            }
            // Discounts and deposits/credits are shown as negative amounts
            if (record.memberDiscount > 0.0) {
                TotalRow("Member discount", -record.memberDiscount, record.currencyCode)
            }
            if (record.manualDiscount > 0.0) {
                TotalRow("Extra discount", -record.manualDiscount, record.currencyCode)
            }
            // A JOB record labels this row "Deposit". Every other kind labels it "Credit used".
            if (record.depositOrCredit > 0.0) {
                TotalRow(
                    if (record.kind == BusinessKind.JOB) "Deposit" else "Credit used",
                    -record.depositOrCredit,
                    record.currencyCode
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = 6.dp),
                color = Color(0xFFE2E8F0)
            )
            // The final total is shown as stored in the record. Nothing here adds up the rows
            // above it.
            TotalRow("Final total", record.finalTotal, record.currencyCode, true)
            // Only a positive outstanding amount gets a row. Zero or negative amounts add nothing.
            if (record.outstandingAmount > 0.0) {
                TotalRow("Outstanding", record.outstandingAmount, record.currencyCode)
            }
        }
    }
    if (!record.note.isNullOrBlank() || !record.cancelReason.isNullOrBlank()) {
        item {
            DetailCard("Note") {
                record.note?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Color(0xFF475569))
                }
                record.cancelReason?.takeIf { it.isNotBlank() }?.let {
                    Text("Cancel reason: $it", color = Color(0xFFB42318))
                }
            }
        }
    }
    item {
        // The printer status row is always the last item, whichever panel is open.
        PrinterStatusRow(
            connected = printerConnected,
            status = printerStatus
        )
    }
}
