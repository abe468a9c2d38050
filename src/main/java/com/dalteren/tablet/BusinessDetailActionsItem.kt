/*
 * Places the action buttons for a business detail record inside a DetailCard titled "Actions", as
 * one item of a lazy list through the LazyItemScope receiver. The function adds no logic of its
 * own.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.BusinessDetailActions(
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
   // Every argument is passed on unchanged and in the same order, so a new parameter must be added
   // to both signatures and to this call.
   DetailCard(
       "Actions") { BusinessDetailActionsContent(actionBusy,onPrintA4,printerBusy,onPrint80,record,canCreateInvoice,
           canEdit,canCollectPayment, canCancel,actionPanel,canDelete,onCreateInvoice,onOpenChat,onEdit,paymentAmount) }
}
