/*
 * Renders an edit form for five customer fields, each bound two-way to a MutableState the caller
 * owns, so every keystroke is written straight into that state and shows up on recomposition. The
 * name field always spans the full width. The compact flag then chooses between one column holding
 * the other four fields and two side-by-side rows. The caller's parent layout places the name
 * field and the column or rows, so the spacing between those blocks comes from that parent.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Emits several sibling composables with no wrapper of its own, so it needs a column-like parent
 * to keep them stacked; in a Box they would overlap.
 */
@Composable
internal fun BusinessEditPaneFields(
    customerName: MutableState<String>,
    customerPhone: MutableState<String>,
    customerAddress: MutableState<String>,
    customerEmail: MutableState<String>,
    customerPostalCode: MutableState<String>,
    compact: Boolean
) {
    // onValueChange stores the raw text as typed, with no trimming or validation.
    OutlinedTextField(
        value       = customerName.value,
        onValueChange = { customerName.value = it },
        label       = { Text("客户名称") },
        singleLine  = true,
        modifier    = Modifier.fillMaxWidth()
    )
    if (compact) {
        // In compact mode all four fields are full width, with a 10dp gap between them.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // KeyboardType.Phone only hints which soft keyboard to show; any characters can still
            // be entered or pasted.
            OutlinedTextField(
                value       = customerPhone.value,
                onValueChange = { customerPhone.value = it },
                label       = { Text("联系电话") },
                singleLine  = true,
                modifier    = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            OutlinedTextField(
                value       = customerAddress.value,
                onValueChange = { customerAddress.value = it },
                label       = { Text("地址") },
                singleLine  = true,
                modifier    = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value       = customerEmail.value,
                onValueChange = { customerEmail.value = it },
                label       = { Text("邮箱") },
                singleLine  = true,
                modifier    = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            OutlinedTextField(
                value       = customerPostalCode.value,
                onValueChange = { customerPostalCode.value = it },
                label       = { Text("邮编") },
                singleLine  = true,
                modifier    = Modifier.fillMaxWidth()
            )
        }
    } else {
        // In wide mode the phone field is fixed at 260dp and address takes the remaining width
        // after the 12dp gap. For example, an 800dp row gives address 800 - 260 - 12 = 528dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment     = Alignment.Top
        ) {
            OutlinedTextField(
                value       = customerPhone.value,
                onValueChange = { customerPhone.value = it },
                label       = { Text("联系电话") },
                singleLine  = true,
                modifier    = Modifier.width(260.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            OutlinedTextField(
                value       = customerAddress.value,
                onValueChange = { customerAddress.value = it },
                label       = { Text("地址") },
                singleLine  = true,
                modifier    = Modifier.weight(1f)
            )
        }
        // The second row mirrors the first with the sides swapped: email is weighted and postal
        // code is fixed at 180dp, so an 800dp row gives email 608dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment     = Alignment.Top
        ) {
            // weight comes from RowScope, so this modifier only resolves inside the enclosing Row.
            OutlinedTextField(
                value       = customerEmail.value,
                onValueChange = { customerEmail.value = it },
                label       = { Text("邮箱") },
                singleLine  = true,
                modifier    = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            OutlinedTextField(
                value       = customerPostalCode.value,
                onValueChange = { customerPostalCode.value = it },
                label       = { Text("邮编") },
                singleLine  = true,
                modifier    = Modifier.width(180.dp)
            )
        }
    }
}
