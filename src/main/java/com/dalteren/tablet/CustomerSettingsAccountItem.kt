/*
 * Wraps the account rows in a settings card titled Account so they can sit in a lazy list.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.CustomerSettingsAccountItem(session: UserSession) {
    SettingsInfoCard("Account") { CustomerSettingsAccountCard(session) }
}
