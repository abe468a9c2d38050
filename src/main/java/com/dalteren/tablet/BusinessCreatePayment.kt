/*
 * Renders the payment inputs for creating a business record: tax percent, member and extra
 * discounts, plus deposit percent, deposit amount and delivery due date for jobs. Each field reads
 * its text from a MutableState owned by the caller and is given a wrapper built around that same
 * state for its edits. The compact flag switches between a two-column grid and one wide row, and
 * the deposit hint and due date field sit below either layout. explicitDepositAmount and
 * effectiveDepositPercent only feed the hint text.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The composable keeps no state of its own, so anything else that writes the shared MutableState
 * holders shows up here on recomposition.
 */
@Composable
internal fun BusinessCreatePayment(
    compact: Boolean,
    kind: BusinessKind,
    explicitDepositAmount: Double?,
    effectiveDepositPercent: Double,
    taxPercent: MutableState<String>,
    memberDiscount: MutableState<String>,
    manualDiscount: MutableState<String>,
    depositPercent: MutableState<String>,
    depositAmount: MutableState<String>,
    deliveryDueDate: MutableState<String>,
) {
    // Compact mode stacks fields two per row with a full-width deposit amount below; the wide mode
    // puts every field in one row with equal weights.
    if (compact) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                MoneyField("Tax %", taxPercent.value, TaxPercentInput(taxPercent), Modifier.weight(1f))
                MoneyField("Member", memberDiscount.value, MemberDiscountInput(memberDiscount), Modifier.weight(1f))
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                MoneyField("Extra", manualDiscount.value, ManualDiscountInput(manualDiscount), Modifier.weight(1f))
                // For non-job kinds a Spacer with the same weight keeps Extra at half width
                // instead of stretching across the row.
                if (kind == BusinessKind.JOB) MoneyField("Deposit %", depositPercent.value, DepositPercentInput(depositPercent), Modifier.weight(1f)) else Spacer(Modifier.weight(1f))
            }
            if (kind == BusinessKind.JOB) {
                // This gives jobs a 2+2+1 layout, while other kinds get 2+1.
                MoneyField("Deposit amount", depositAmount.value, DepositAmountInput(depositAmount), Modifier.fillMaxWidth())
            }
        }
    } else {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            MoneyField("Tax %", taxPercent.value, TaxPercentInput(taxPercent), Modifier.weight(1f))
            MoneyField("Member discount", memberDiscount.value, MemberDiscountInput(memberDiscount), Modifier.weight(1f))
            MoneyField("Extra discount", manualDiscount.value, ManualDiscountInput(manualDiscount), Modifier.weight(1f))
            // In the wide row, jobs show five equal-weight fields and other kinds three, so each
            // field takes a fifth or a third of the width.
            if (kind == BusinessKind.JOB) {
                MoneyField("Deposit %", depositPercent.value, DepositPercentInput(depositPercent), Modifier.weight(1f))
                MoneyField("Deposit amount", depositAmount.value, DepositAmountInput(depositAmount), Modifier.weight(1f))
            }
        }
    }
    // This check sits outside the layout branch, so the hint and due date field appear under
    // either layout, for jobs only.
    if (kind == BusinessKind.JOB) {
        // The hint depends on whether explicitDepositAmount is non-null, and only that message
        // shows effectiveDepositPercent, formatted by cleanNumber.
        Text(
            if (explicitDepositAmount != null) "Amount \u1000\u102d\u102f\u1025\u102e\u1038\u1005\u102c\u1038\u1015\u1031\u1038\u101e\u102f\u1036\u1038\u1019\u101a\u103a\u104b ${cleanNumber(effectiveDepositPercent)}% \u1021\u1016\u103c\u1005\u103a\u1010\u103d\u1000\u103a\u1011\u102c\u1038\u1015\u102b\u1010\u101a\u103a\u104b" else "Amount blank \u1011\u102c\u1038\u101b\u1004\u103a Deposit % \u1021\u1010\u102d\u102f\u1004\u103a\u1038 auto \u1010\u103d\u1000\u103a\u1019\u101a\u103a\u104b",
            color = Color(0xFF64748B),
            fontWeight = FontWeight.SemiBold,
            fontSize = 12.sp,
        )
        // The due date passes through filterDateInput, so only digits in yyyy-MM-dd form are kept.
        OutlinedTextField(deliveryDueDate.value, DeliveryDueDateInput(deliveryDueDate), label = { Text("Delivery due date auto = event date") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    }
}
