/*
 * Wraps the edit pane's summary and save controls in a light-blue rounded card with a slight
 * elevation. It holds no state and does no work of its own. It passes every argument unchanged to
 * BusinessEditPaneCardContent, so all reads and writes of the saving flag, the message and the
 * form fields happen there, on state objects the caller owns.
 */
package com.dalteren.tablet

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Parameters are forwarded by position, so this list must stay in the same order as
 * BusinessEditPaneCardContent's. Neighbouring parameters share a type (several Double values, many
 * MutableState<String> values), so a swapped pair would still compile but would send values to the
 * wrong fields.
 */
@Composable
internal fun BusinessEditPaneCard(
    subtotal: Double,
    detail: BusinessDetail,
    taxAmount: Double,
    discountTotal: Double,
    deposit: Double,
    finalTotal: Double,
    savingState: MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    api: DalteRenApi,
    lines: SnapshotStateList<JobDraftLine>,
    explicitDepositAmount: Double?,
    onSaved: (BusinessSummary) -> Unit,
    messageState: MutableState<String?>,
    customerNameState: MutableState<String>,
    customerEmailState: MutableState<String>,
    customerPhoneState: MutableState<String>,
    customerAddressState: MutableState<String>,
    customerPostalCodeState: MutableState<String>,
    taxPercentState: MutableState<String>,
    memberDiscountState: MutableState<String>,
    manualDiscountState: MutableState<String>,
    depositPercentState: MutableState<String>,
    deliveryDueDateState: MutableState<String>,
    noteState: MutableState<String>,
) {
    Card(
        elevation = CardDefaults.cardElevation(2.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFE0F2FE)),
    ) {
        // Arguments are positional here, so a parameter added to or reordered in the content
        // function must be changed in the same place in this call.
        BusinessEditPaneCardContent(
            subtotal,
            detail,
            taxAmount,
            discountTotal,
            deposit,
            finalTotal,
            savingState,
            scope,
            api,
            lines,
            explicitDepositAmount,
            onSaved,
            messageState,
            customerNameState,
            customerEmailState,
            customerPhoneState,
            customerAddressState,
            customerPostalCodeState,
            taxPercentState,
            memberDiscountState,
            manualDiscountState,
            depositPercentState,
            deliveryDueDateState,
            noteState,
        )
    }
}
