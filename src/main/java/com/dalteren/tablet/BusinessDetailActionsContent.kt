/*
 * Builds the action buttons for one business record's detail view, hands them to
 * BusinessActionGrid, and adds notes beneath. Each button's enabled flag joins a busy flag with a
 * permission flag from the caller: actionBusy gates every button except Print 80mm, which follows
 * printerBusy alone. Create Invoice, Customer Chat and Edit wrap the caller's callbacks together
 * with the record, while Collect Payment, Cancel and Delete are given the shared actionPanel
 * state.
 */
package com.dalteren.tablet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun BusinessDetailActionsContent(
    actionBusy: Boolean,
    onPrintA4: () -> Unit,
    printerBusy: Boolean,
    onPrint80: () -> Unit,
    record: BusinessDetail,
    canCreateInvoice: Boolean,
    canEdit: Boolean,
    canCollectPayment: Boolean,
    canCancel: Boolean,
    actionPanel: MutableState<DetailActionPanel?>,

    canDelete: Boolean,
    onCreateInvoice: (BusinessDetail) -> Unit,
    onOpenChat: (BusinessDetail) -> Unit,
    onEdit: (BusinessDetail) -> Unit,
    paymentAmount: MutableState<String>
) {
        // listOfNotNull drops the null from the non-JOB branch, so a JOB record gets eight buttons
        // and any other kind gets seven, kept in the written order.
        val actions = listOfNotNull(
            DetailActionSpec(
                "Print A4",
                DetailActionStyle.PRIMARY,
                !actionBusy,
                onPrintA4
            ),
            DetailActionSpec(
                "Print 80mm",
                DetailActionStyle.SUCCESS,
                !printerBusy,
                onPrint80
            ),
            if (record.kind == BusinessKind.JOB) {
                // Create Invoice exists only for JOB records, and it is enabled only when nothing
                // is busy and canCreateInvoice is true.
                DetailActionSpec(
                    "Create Invoice",
                    DetailActionStyle.OUTLINE, !actionBusy && canCreateInvoice,
                    BusinessDetailCreateInvoiceAction(onCreateInvoice,record)
                )
            } else {
                null
            },
            DetailActionSpec(
                "Customer Chat",
                DetailActionStyle.OUTLINE,
                !actionBusy && record.hasCustomerAccount,
                BusinessDetailOpenChatAction(onOpenChat,record)
            ),
            DetailActionSpec(
                "Edit",
                DetailActionStyle.OUTLINE,
                !actionBusy && canEdit,
                BusinessDetailEditAction(onEdit,record)
            ),
            DetailActionSpec(
                "Collect Payment",
                DetailActionStyle.OUTLINE, !actionBusy && canCollectPayment,
                BusinessDetailCollectPaymentAction(record,actionPanel,paymentAmount)
            ),
            DetailActionSpec(
                "Cancel",
                DetailActionStyle.OUTLINE, !actionBusy && canCancel, remember(actionPanel) {
                    // remember keyed on actionPanel keeps one action object across recompositions
                    // for as long as the same state holder is passed in, and Delete below follows
                    // the same rule.
                    BusinessDetailCancelAction(actionPanel)
                }
            ),
            DetailActionSpec(
                "Delete",
                DetailActionStyle.DANGER,
                !actionBusy && canDelete, remember(actionPanel) {
                    BusinessDetailDeleteAction(actionPanel)
                }
            )
        )
        BusinessActionGrid(actions)

        // Shown only for JOB records with at least one invoice; an invoiceCount of 0, or a record
        // of another kind, shows nothing here.
        if (record.kind == BusinessKind.JOB && record.invoiceCount > 0) {
            Text(
                text = "\u1012\u102e JOB \u1019\u103e\u102c invoice \u101b\u103e\u102d\u1015\u103c\u102e\u1038\u101e\u102c\u1038\u1016\u103c\u1005\u103a\u101c\u102d\u102f\u1037 Create Invoice \u1000\u102d\u102f\u1015\u102d\u1010\u103a\u1011\u102c\u1038\u1015\u102b\u1010\u101a\u103a\u104b",
                color = Color(0xFF64748B),
                fontSize = 13.sp
            )
        }
        // Shown whenever the record has no customer account, which is the same condition that
        // disables the Customer Chat button.
        if (!record.hasCustomerAccount) {
            Text(
                text = "Customer account \u1019\u1001\u103b\u102d\u1010\u103a\u1011\u102c\u1038\u101b\u1004\u103a Customer Chat \u1016\u103d\u1004\u1037\u103a\u1019\u101b\u1015\u102b\u104b",
                color = Color(0xFF64748B),
                fontSize = 13.sp
            )
        }
}
