/*
 * Puts the app card under an App settings heading, passing both click callbacks through unchanged.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.CustomerSettingsAppItem(onOpenUpdate: () -> Unit, onLogout: () -> Unit) {
    SettingsInfoCard("App") { CustomerSettingsAppCard(onOpenUpdate, onLogout) }
}
