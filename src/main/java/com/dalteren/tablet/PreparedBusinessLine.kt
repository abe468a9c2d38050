package com.dalteren.tablet

/**
 * Internal, so the API and its line-JSON helpers can build and read these prepared lines.
 */
internal data class PreparedBusinessLine(
    val descriptionId: String?,
    val description: String,
    val quantity: Int,
    val unitAmount: Double,
    val amount: Double,
    val warehouseLinks: List<WarehouseLinkDraft>,
)
