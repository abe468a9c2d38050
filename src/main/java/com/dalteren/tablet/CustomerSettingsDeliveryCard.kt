package com.dalteren.tablet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * A missing address shows "-", and a missing discount shows "0.0%".
 */
@Composable
internal fun ColumnScope.CustomerSettingsDeliveryCard(session: UserSession) {
    InfoLine("Address", session.customerProfile?.address ?: "-")
    // A postal code that cleans up to nothing is shown as missing.
    InfoLine("Postal", session.customerProfile?.postalCode?.let(::cleanPostalCode)?.takeIf { it.isNotBlank() } ?: "-")
    InfoLine("Discount", "${session.customerProfile?.discountPercent ?: 0.0}%")
}
