/*
 * Describes a selectable description preset with a label, amount and warehouse links.
 */
package com.dalteren.tablet

data class DescriptionPreset(
    val id: String,
    val label: String,
    val amount: Double,
    val warehouseLinks: List<WarehouseLinkDraft> = emptyList(),
)
