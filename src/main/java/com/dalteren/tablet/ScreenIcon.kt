package com.dalteren.tablet

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon of a screen key of the top bar. */
internal fun screenIcon(key: String): ImageVector = when (key) {
    "jobs", "records" -> Icons.AutoMirrored.Filled.List
    "chat" -> Icons.Filled.Email
    "warehouse" -> Icons.Filled.ShoppingCart
    "printer" -> Icons.Filled.Build
    "updates" -> Icons.Filled.Refresh
    "settings" -> Icons.Filled.Settings
    else -> Icons.Filled.Home
}
