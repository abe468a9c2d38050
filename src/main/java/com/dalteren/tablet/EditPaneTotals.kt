/*
 * Renders the editable totals inputs (tax, member discount, extra discount and, for jobs, deposit
 * percent and amount) in either a compact or a wide layout. Every value lives in caller-owned
 * MutableState. The function only reads each .value and hands the state to a matching input
 * helper, so edits flow back through those states. For BusinessKind.JOB it also shows a deposit
 * hint and a due/delivery date field.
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
 * explicitDepositAmount and effectiveDepositPercent come already computed from the caller. This
 * function only uses them to pick and fill the hint text.
 */
@Composable
internal fun EditPaneTotals(
    compact: Boolean,
    detail: BusinessDetail,
    explicitDepositAmount: Double?,
    effectiveDepositPercent: Double,
    deliveryDueDate: MutableState<String>,
    depositAmount: MutableState<String>,
    taxPercent: MutableState<String>,
    memberDiscount: MutableState<String>,
    manualDiscount: MutableState<String>,
    depositPercent: MutableState<String>
) {
    // Compact mode stacks two rows of two equally weighted fields, then puts the deposit amount on
    // its own full-width line. Wide mode puts everything in a single row.
    if (compact) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                MoneyField("Tax %", taxPercent.value, TaxPercentInputSecondary(taxPercent), Modifier.weight(1f))
                MoneyField("Member", memberDiscount.value, MemberDiscountInputSecondary(memberDiscount), Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                MoneyField("Extra", manualDiscount.value, ManualDiscountInputSecondary(manualDiscount), Modifier.weight(1f))
                // For non-JOB kinds the Spacer takes the same weight the deposit field would. This
                // keeps Extra at half width instead of letting it stretch across the row.
                if (detail.kind == BusinessKind.JOB) MoneyField("Deposit %", depositPercent.value, DepositPercentInputSecondary(depositPercent), Modifier.weight(1f)) else Spacer(Modifier.weight(1f))
            }
            if (detail.kind == BusinessKind.JOB) {
                MoneyField("Deposit amount", depositAmount.value, DepositAmountInputSecondary(depositAmount), Modifier.fillMaxWidth())
            }
        }
    } else {
        // Each field has weight 1f, so a JOB gets five equal columns and other kinds get three.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            MoneyField("Tax %", taxPercent.value, TaxPercentInputSecondary(taxPercent), Modifier.weight(1f))
            MoneyField("Member discount", memberDiscount.value, MemberDiscountInputSecondary(memberDiscount), Modifier.weight(1f))
            MoneyField("Extra discount", manualDiscount.value, ManualDiscountInputSecondary(manualDiscount), Modifier.weight(1f))
            if (detail.kind == BusinessKind.JOB) {
                MoneyField("Deposit %", depositPercent.value, DepositPercentInputSecondary(depositPercent), Modifier.weight(1f))
                MoneyField("Deposit amount", depositAmount.value, DepositAmountInputSecondary(depositAmount), Modifier.weight(1f))
            }
        }
    }
    // This is the same JOB check used above, so non-JOB details show neither the hint nor the date
    // field.
    if (detail.kind == BusinessKind.JOB) {
        // Hint: an explicit amount overrides the percent, otherwise the deposit is derived from it
        val displayDeposit = explicitDepositAmount != null
        Text(
            if (displayDeposit) "Amount \u1000\u102d\u102f\u1025\u102e\u1038\u1005\u102c\u1038\u1015\u1031\u1038\u101e\u102f\u1036\u1038\u1019\u101a\u103a\u104b ${cleanNumber(effectiveDepositPercent)}% \u1021\u1016\u103c\u1005\u103a\u1010\u103d\u1000\u103a\u1011\u102c\u1038\u1015\u102b\u1010\u101a\u103a\u104b"
            else "Amount blank \u1011\u102c\u1038\u101b\u1004\u103a Deposit % \u1021\u1010\u102d\u102f\u1004\u103a\u1038 auto \u1010\u103d\u1000\u103a\u1019\u101a\u103a\u104b",
            color = Color(0xFF64748B),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Each keystroke is written straight into deliveryDueDate with no parsing or validation.
        OutlinedTextField(
            value = deliveryDueDate.value,
            onValueChange = { deliveryDueDate.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Due / Delivery Date") },
            singleLine = true
        )
    }
}
