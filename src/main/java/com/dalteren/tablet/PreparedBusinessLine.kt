package com.dalteren.tablet

/**
 * Private, so only code in this file can build or read these prepared lines.
 */
private data class PreparedBusinessLine(
    val descriptionId: String?,
    val description: String,
    val quantity: Int,
    val unitAmount: Double,
    val amount: Double,
    val warehouseLinks: List<WarehouseLinkDraft>,
)
