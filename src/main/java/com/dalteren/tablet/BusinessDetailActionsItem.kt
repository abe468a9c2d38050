package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Lazy-list item wrapper that places the actions content inside a card titled "Actions".
 */
private class BusinessDetailActionsItem(
    private val actionBusy: Boolean,
    private val onPrintA4: () -> Unit,
    private val printerBusy: Boolean,
    private val onPrint80: () -> Unit,
    private val record: BusinessDetail,
    private val canCreateInvoice: Boolean,
    private val canEdit: Boolean,
    private val canCollectPayment: Boolean,
    private val canCancel: Boolean,
    private val actionPanel: MutableState<DetailActionPanel?>,

    private val canDelete: Boolean,
    private val onCreateInvoice: (BusinessDetail) -> Unit,
    private val onOpenChat: (BusinessDetail) -> Unit,
    private val onEdit: (BusinessDetail) -> Unit,
    private val paymentAmount: MutableState<String>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
   // Arguments are passed positionally in constructor order. Reordering parameters in either class
   // silently swaps same-typed values such as the Boolean flags and the state objects.
   DetailCard(
       "Actions", BusinessDetailActionsContent(actionBusy,onPrintA4,printerBusy,onPrint80,record,canCreateInvoice,
           canEdit,canCollectPayment, canCancel,actionPanel,canDelete,onCreateInvoice,onOpenChat,onEdit,paymentAmount)
   )
    }
}
