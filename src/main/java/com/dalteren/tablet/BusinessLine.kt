/*
 * Holds one priced line item with an optional description id and warehouse link drafts.
 */
package com.dalteren.tablet

data class BusinessLine(
    val descriptionId: String? = null,
    val description: String,
    val quantity: Double,
    val unitAmount: Double,
    val amount: Double,
    val warehouseLinks: List<WarehouseLinkDraft> = emptyList(),
)
