/*
 * Sends the customer profile form in one coroutine: it raises saving and clears the old message,
 * posts the four field values, then lowers saving and reports the outcome through the session
 * callback and the two message states.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves the profile form; the refreshed session goes to onSessionUpdated with a green message, an
 * error shows in red.
 */
internal fun saveCustomerProfile(
    scope: CoroutineScope,
    api: DalteRenApi,
    onSessionUpdated: (UserSession) -> Unit,
    saving: MutableState<Boolean>,
    profileMessage: MutableState<String?>,
    profileMessageSuccess: MutableState<Boolean>,
    fullName: MutableState<String>,
    phone: MutableState<String>,
    address: MutableState<String>,
    postalCode: MutableState<String>,
) {
    scope.launch {
        saving.value = true
        profileMessage.value = null
        val result = api.updateCustomerProfileRequest(fullName.value, phone.value, address.value, postalCode.value)
        // Saving drops before the result is checked, so the form unlocks on success and on failure
        // alike.
        saving.value = false
        val user = result.data
        // Success is judged only by a returned user; a failure with no error text gets the fixed
        // fallback text.
        if (user != null) onSessionUpdated(user)
        profileMessageSuccess.value = user != null
        profileMessage.value = if (user != null) "Profile saved" else result.error ?: "Profile save မရပါ"
    }
}
