/*
 * Renders the signed-in customer's settings as a lazy list whose profile form is seeded from the
 * current session and saves back through a session setter.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The customer's settings list: header, account, delivery, the profile form, app and logout. */
@Composable
internal fun CustomerSettingsScreen(
    api: DalteRenApi,
    session: MutableState<UserSession?>,
    onOpenUpdate: () -> Unit,
    onLogout: () -> Unit,
) {
    // Without a session, nothing is drawn.
    val user = session.value ?: return
    val scope = rememberCoroutineScope()
    // The form is seeded again from each new session, e.g. the one a save returns.
    val fullName = remember(user) { mutableStateOf(user.fullName) }
    val phone = remember(user) { mutableStateOf(user.phone.orEmpty()) }
    val address = remember(user) { mutableStateOf(user.customerProfile?.address.orEmpty()) }
    // The postal code is passed through cleanPostalCode before it seeds the field.
    val postalCode = remember(user) { mutableStateOf(cleanPostalCode(user.customerProfile?.postalCode.orEmpty())) }
    // Not keyed on user, so the saving flag and the profile message outlive a session change, such
    // as the one a save produces.
    val saving = remember { mutableStateOf(false) }
    val profileMessage = remember { mutableStateOf<String?>(null) }
    val profileMessageSuccess = remember { mutableStateOf(false) }
    // Built on each composition and invoked below with the item's LazyItemScope as receiver.
    val editProfile = CustomerSettingsEditProfileItem(
        fullName, phone, address, postalCode, saving, profileMessage, profileMessageSuccess, scope, api, SessionSetter(session),
    )
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item { CustomerSettingsItem(user) }
        item { CustomerSettingsAccountItem(user) }
        item { CustomerSettingsDeliveryItem(user) }
        item { editProfile(this) }
        item { CustomerSettingsAppItem(onOpenUpdate, onLogout) }
    }
}
