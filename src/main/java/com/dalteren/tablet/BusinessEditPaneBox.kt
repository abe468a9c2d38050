/*
 * Builds the edit pane for an existing business record as a lazy column of cards: a header, an
 * optional message, customer fields, an optional preset quick-add, line items, tax, discount and
 * deposit inputs, a note and a closing card. Every editable value arrives as a MutableState or
 * SnapshotStateList owned by the caller, so the child cards read and write the same state and the
 * pane recomposes when any of it changes. The money figures arrive already computed and are only
 * passed on. The closing card is the only child given the coroutine scope, the api and onSaved,
 * along with every field state.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * The totals and the explicit deposit are plain values fixed when the box is built, while the form
 * fields are shared state holders; a changed total only appears if the caller builds a new box
 * with the new numbers.
 */
internal class BusinessEditPaneBox(
    private val onCancel: () -> Unit,
    private val detail: BusinessDetail,
    private val saving: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val customerName: MutableState<String>,
    private val customerPhone: MutableState<String>,
    private val customerAddress: MutableState<String>,
    private val customerEmail: MutableState<String>,
    private val customerPostalCode: MutableState<String>,
    private val presets: MutableState<List<DescriptionPreset>>,
    private val lines: SnapshotStateList<JobDraftLine>,
    private val stockLinksEnabled: Boolean,
    private val warehouseItems: MutableState<List<WarehouseItem>>,
    private val explicitDepositAmount: Double?,
    private val effectiveDepositPercent: Double,
    private val deliveryDueDate: MutableState<String>,
    private val depositAmount: MutableState<String>,
    private val taxPercent: MutableState<String>,
    private val memberDiscount: MutableState<String>,
    private val manualDiscount: MutableState<String>,
    private val depositPercent: MutableState<String>,
    private val note: MutableState<String>,
    private val subtotal: Double,
    private val taxAmount: Double,
    private val discountTotal: Double,
    private val deposit: Double,
    private val finalTotal: Double,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val onSaved: (BusinessSummary) -> Unit,
) {
    /**
     * The constraints scope is passed in as an argument rather than used as a receiver; only its
     * maxWidth is read, to choose the compact layout.
     */
    @Composable
    fun invoke(boxWithConstraints: BoxWithConstraintsScope) {
        // Narrow layouts get tighter padding and spacing.
        val compact = boxWithConstraints.maxWidth < 620.dp
        // For example, a 600dp wide box is compact and gets 14dp padding with 10dp spacing, while
        // a box 620dp or wider gets 20dp padding and 12dp spacing.
        LazyColumn(
            modifier = Modifier.padding(if (compact) 14.dp else 20.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 12.dp)
        ) {
            item {
                EditPaneHeader(
                    compact,
                    onCancel,
                    detail,
                    saving
                )
            }
            // Reading message.value here means that setting it to null drops the message item on
            // the next recomposition.
            if (message.value != null) {
                item {
                    // The card is built from the message state and then invoked with this item's
                    // scope.
                    BusinessCreateMessageCard(
                        message
                    )(this)
                }
            }
            item {
                DetailCard("Customer") { BusinessEditPaneFields(
                    customerName,
                    customerPhone,
                    customerAddress,
                    customerEmail,
                    customerPostalCode,
                    compact
                ) }
            }
            // The quick-add item appears only when there is at least one preset, and it shares the
            // same lines list that the items section shows.
            if (presets.value.isNotEmpty()) {
                item {
                    BusinessCreatePaneQuickAdd(
                        lines = lines,
                        presets = presets
                    )
                }
            }
            item {
                ItemsItemContent(
                    lines,
                    stockLinksEnabled,
                    compact,
                    warehouseItems
                )
            }
            item {
                // Deposit settings come both as text states and as the explicit amount and
                // effective percent derived from them.
                DetailCard("Tax, discount and deposit") { EditPaneTotals(
                    compact,
                    detail,
                    explicitDepositAmount,
                    effectiveDepositPercent,
                    deliveryDueDate,
                    depositAmount,
                    taxPercent,
                    memberDiscount,
                    manualDiscount,
                    depositPercent
                ) }
            }
            item {
                // The note card also gets the record's kind.
                BusinessCreateNote(
                    note,
                    detail.kind
                )
            }
            item {
                // The summary figures, the saving flag, the message and every edited field meet in
                // this card, together with the scope, api and onSaved callback.
                BusinessEditPaneCard(
                    subtotal,
                    detail,
                    taxAmount,
                    discountTotal,
                    deposit,
                    finalTotal,
                    saving,
                    scope,
                    api,
                    lines,
                    explicitDepositAmount,
                    onSaved,
                    message,
                    customerName,
                    customerEmail,
                    customerPhone,
                    customerAddress,
                    customerPostalCode,
                    taxPercent,
                    memberDiscount,
                    manualDiscount,
                    depositPercent,
                    deliveryDueDate,
                    note
                )
            }
        }
    }
}
