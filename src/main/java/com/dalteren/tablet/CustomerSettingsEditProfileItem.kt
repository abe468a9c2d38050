/*
 * Renders an editable profile card inside a lazy list item, binding four text fields to
 * MutableState holders that the caller owns, plus a save button that hands those same holders to
 * saveCustomerProfile. Because all state is passed in, edits, the saving flag and the status
 * message survive recomposition and are shared with any code holding the holders. While saving is
 * true, every field and the button are disabled. profileMessage and profileMessageSuccess decide
 * whether a status line appears and which of two colors it uses.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own: each constructor value is captured once and read on every invoke, so
 * swapping the scope, api or callback takes a new instance.
 */
internal class CustomerSettingsEditProfileItem(
    private val fullName: MutableState<String>,
    private val phone: MutableState<String>,
    private val address: MutableState<String>,
    private val postalCode: MutableState<String>,
    private val saving: MutableState<Boolean>,
    private val profileMessage: MutableState<String?>,
    private val profileMessageSuccess: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val onSessionUpdated: (UserSession) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Makes the lazy item scope the receiver for the card and everything composed inside it.
        with(item) {
            SettingsInfoCard("Edit profile") {
                Text(
                    "နာမည်၊ ဖုန်းနံပါတ်၊ လိပ်စာကို ပြင်ပြီး Save လုပ်နိုင်ပါတယ်။",
                    color = Color(0xFF64748B),
                    fontSize = 13.sp
                )

                // Each field writes straight into its holder on every keystroke, so the next
                // recomposition shows the new value. It is disabled whenever saving.value is true.
                OutlinedTextField(
                    value = fullName.value,
                    onValueChange = { fullName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving.value,
                    singleLine = true,
                    label = { Text("Full name") },
                    keyboardOptions = KeyboardOptions(autoCorrect = false)
                )

                OutlinedTextField(
                    value = phone.value,
                    onValueChange = { phone.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving.value,
                    singleLine = true,
                    label = { Text("Phone") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        autoCorrect = false
                    )
                )

                // Unlike the other fields, the address is multi-line: it shows at least 2 lines
                // and grows to 4 before scrolling.
                OutlinedTextField(
                    value = address.value,
                    onValueChange = { address.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving.value,
                    minLines = 2,
                    maxLines = 4,
                    label = { Text("Address") },
                    keyboardOptions = KeyboardOptions(autoCorrect = false)
                )

                // Every edit passes through cleanPostalCode before it is stored, so the field
                // shows the returned text rather than exactly what was typed.
                OutlinedTextField(
                    value = postalCode.value,
                    onValueChange = { postalCode.value = cleanPostalCode(it) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving.value,
                    singleLine = true,
                    label = { Text("Postal code") },
                    keyboardOptions = KeyboardOptions(autoCorrect = false)
                )

                // This null check is what makes the non-null assertion below hold, since both
                // reads happen in the same composition pass.
                if (profileMessage.value != null) {
                    Text(
                        profileMessage.value!!,
                        color = if (profileMessageSuccess.value) Color(0xFF047857) else Color(0xFFB42318),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Phone and postal code are optional here. Whitespace-only text counts as blank,
                // so a name of "A" with an address of "  " gives false and the button stays
                // disabled.
                val canSaveProfile =
                    !saving.value &&
                            fullName.value.isNotBlank() &&
                            address.value.isNotBlank()

                // The click passes the holders themselves, not their current strings, so the save
                // routine can read the latest text and write the saving flag and message back into
                // the shared state.
                Button(
                    onClick = {
                        saveCustomerProfile(
                            scope = scope,
                            api = api,
                            onSessionUpdated = onSessionUpdated,
                            saving = saving,
                            profileMessage = profileMessage,
                            profileMessageSuccess = profileMessageSuccess,
                            fullName = fullName,
                            phone = phone,
                            address = address,
                            postalCode = postalCode
                        )
                    },
                    enabled = canSaveProfile,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1463D9))
                ) {
                    // The label follows saving.value, reading "Saving..." for as long as the flag
                    // stays true.
                    Text(
                        if (saving.value) "Saving..." else "Save profile",
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
