/*
 * Builds the bottom navigation row of a multi-step form that creates a business record inside a
 * lazy list. All form state lives in the MutableState holders and the snapshot list passed to the
 * constructor. The row reads step and saving to choose its layout and whether its buttons are
 * enabled. It hands those same holders to action objects that serve as the click handlers.
 * Whatever the actions change on step, saving or message is therefore observed here and recomposes
 * the row and its label.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the form's shared state holders, so callers must pass the same instances the
 * rest of the form reads; otherwise changes made through the actions would not show up there.
 */
internal class BusinessCreateActionRow(
    private val step: MutableState<BusinessCreateStep>,
    private val saving: MutableState<Boolean>,
    private val isJobInvoice: Boolean,
    private val message: MutableState<String?>,
    private val loadedJob: MutableState<JobLoadData?>,
    private val customerName: MutableState<String>,
    private val customerAddress: MutableState<String>,
    private val lines: SnapshotStateList<JobDraftLine>,
    private val scope: CoroutineScope,
    private val kind: BusinessKind,
    private val api: DalteRenApi,
    private val explicitDepositAmount: Double?,
    private val onCreated: (BusinessSummary) -> Unit,
    private val selectedCustomer: MutableState<CustomerAccount?>,
    private val customerEmail: MutableState<String>,
    private val customerPhone: MutableState<String>,
    private val customerPostalCode: MutableState<String>,
    private val taxPercent: MutableState<String>,
    private val memberDiscount: MutableState<String>,
    private val manualDiscount: MutableState<String>,
    private val depositPercent: MutableState<String>,
    private val deliveryDueDate: MutableState<String>,
    private val note: MutableState<String>,
    private val paymentStatus: MutableState<String>,
    private val paymentMethodId: MutableState<String>,
    private val paymentReferenceNo: MutableState<String>,
    private val paymentNote: MutableState<String>,
    private val sourceJobCode: MutableState<String>
) {
    /**
     * Composed as a lazy list item; reading step.value and saving.value here subscribes this
     * composition to both, so a step change or the start and end of a save redraws the buttons.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        // The customer step has a single full-width button; later steps show back and next side by side.
        if (step.value == BusinessCreateStep.CUSTOMER) {
            // The first step uses BusinessCreatePaneMoveNextAction and later steps use
            // BusinessCreateNextAction, each built anew on every recomposition because neither is
            // wrapped in remember. Both take the same positional arguments in the same order, with
            // saving after onCreated rather than second as in this class. Many of those arguments
            // are MutableState<String>, so swapping two of them would still compile.
            Button(
                onClick = BusinessCreatePaneMoveNextAction(
                    isJobInvoice,
                    message,
                    step,
                    loadedJob,
                    customerName,
                    customerAddress,
                    lines,
                    scope,
                    kind,
                    api,
                    explicitDepositAmount,
                    onCreated,
                    saving,
                    selectedCustomer,
                    customerEmail,
                    customerPhone,
                    customerPostalCode,
                    taxPercent,
                    memberDiscount,
                    manualDiscount,
                    depositPercent,
                    deliveryDueDate,
                    note,
                    paymentStatus,
                    paymentMethodId,
                    paymentReferenceNo,
                    paymentNote,
                    sourceJobCode
                ),
                enabled = !saving.value,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1463D9)
                ),
                content = { Text("Next", fontWeight = FontWeight.Bold) }
            )
        } else {
            // Each button gets weight(1f), so the two split the remaining width equally after the
            // 10 dp gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // remember without keys keeps the action built in the first composition, together
                // with the step and message holders it captured then.
                OutlinedButton(
                    onClick = remember { BusinessCreateBackAction(step, message) },
                    enabled = !saving.value,
                    modifier = Modifier.weight(1f).height(48.dp),
                    content = { Text("Back") }
                )
                // Disabled together with the back button, so neither can be pressed again until
                // saving.value turns false.
                Button(
                    onClick = BusinessCreateNextAction(
                        isJobInvoice,
                        message,
                        step,
                        loadedJob,
                        customerName,
                        customerAddress,
                        lines,
                        scope,
                        kind,
                        api,
                        explicitDepositAmount,
                        onCreated,
                        saving,
                        selectedCustomer,
                        customerEmail,
                        customerPhone,
                        customerPostalCode,
                        taxPercent,
                        memberDiscount,
                        manualDiscount,
                        depositPercent,
                        deliveryDueDate,
                        note,
                        paymentStatus,
                        paymentMethodId,
                        paymentReferenceNo,
                        paymentNote,
                        sourceJobCode
                    ),
                    enabled = !saving.value,
                    modifier = Modifier.weight(1f).height(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (step.value == BusinessCreateStep.PAYMENT) {
                            // Green marks the payment step, where the label becomes a create
                            // command instead of a move to payment.
                            Color(0xFF10A36F)
                        } else {
                            // Other steps keep the same blue as the single button on the customer
                            // step.
                            Color(0xFF1463D9)
                        }
                    ),
                    content = { BusinessCreateNextLabel(kind, step, saving)(this) }
                )
            }
        }
    }
}
