/*
 * Pairs a detail action's label, style and enabled flag with its click handler.
 */
package com.dalteren.tablet

internal data class DetailActionSpec(
    val label: String,
    val style: DetailActionStyle,
    val enabled: Boolean,
    val onClick: () -> Unit,
)
