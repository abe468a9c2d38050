/*
 * Lets a caller drop any composable header into a lazy list as one item.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.DashboardHeaderItem(header: @Composable () -> Unit) {
    header()
}
