/*
 * Holds one stock record as an immutable value, with its own list of WarehouseMovement entries as
 * history.
 */
package com.dalteren.tablet

data class WarehouseItem(
    val id: String,
    val sku: String,
    val name: String,
    val category: String,
    val location: String,
    val unit: String,
    val quantity: Double,
    val unitCost: Double,
    val reorderLevel: Double,
    val note: String,
    val movements: List<WarehouseMovement>,
    val updatedAt: String
)
