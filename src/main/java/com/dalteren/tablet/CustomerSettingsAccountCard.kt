/*
 * Lists the session's account details as labelled rows in a column, with a dash standing in for
 * each missing value.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.CustomerSettingsAccountCard(session: UserSession) {
    InfoLine("Customer ID", session.userCode ?: "-")
    InfoLine("Phone", session.phone ?: "-")
    InfoLine("Joined", session.createdAt?.let { shortDate(it) } ?: "-")
    InfoLine("Group", session.customerProfile?.groupName ?: "-")
    // Missing loyalty points show as 0, not a dash.
    InfoLine("Points", (session.customerProfile?.loyaltyPoints ?: 0).toString())
}
