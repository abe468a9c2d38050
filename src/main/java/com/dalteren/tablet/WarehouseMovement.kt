/*
 * Records one stock movement by kind, quantity and unit cost; sourceCode and descriptionLabel
 * default to null.
 */
package com.dalteren.tablet

data class WarehouseMovement(
    val id: String,
    val movedAt: String,
    val type: WarehouseMovementKind,
    val quantity: Double,
    val unitCost: Double,
    val note: String,
    val sourceCode: String? = null,
    val descriptionLabel: String? = null
)
