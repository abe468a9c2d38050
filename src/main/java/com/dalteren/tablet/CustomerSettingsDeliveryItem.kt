/*
 * Places the delivery rows inside a settings card titled Delivery for use as one lazy-list item.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.CustomerSettingsDeliveryItem(session: UserSession) {
    SettingsInfoCard("Delivery") { CustomerSettingsDeliveryCard(session) }
}
