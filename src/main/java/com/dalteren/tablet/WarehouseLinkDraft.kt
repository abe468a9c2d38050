/*
 * Links a stock item id to a per-unit quantity kept as text, defaulting to "1".
 */
package com.dalteren.tablet

data class WarehouseLinkDraft(
    val stockItemId: String,
    val quantityPerUnit: String = "1"
)
