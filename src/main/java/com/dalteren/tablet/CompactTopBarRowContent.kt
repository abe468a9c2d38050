/*
 * Feeds six fixed navigation pills into a lazy row, highlighting the pill whose key equals current
 * and reporting taps by that key.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

/** Row of navigation pills for switching between app sections. */
class CompactTopBarRowContent(
    private val current: String,
    private val onScreenChange: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Each key is compared with current and passed to screenIcon and onScreenChange, while the
        // label is only displayed.
        val items = listOf(
            "dashboard" to "Home",
            "jobs" to "Jobs",
            "chat" to "Chat",
            "warehouse" to "Stock",
            "printer" to "Print",
            "updates" to "Update",
        )
        scope.items(items) { (key, label) ->
            NavPill(label, screenIcon(key), current == key) { onScreenChange(key) }
        }
    }
}
