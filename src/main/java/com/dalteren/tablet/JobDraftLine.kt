/*
 * Holds one editable job line, with quantity and amount kept as text.
 */
package com.dalteren.tablet

data class JobDraftLine(
val id: String,
val descriptionId: String? = null,
val description: String = "",
val quantity: String = "1",
val unitAmount: String = "",
val warehouseLinks: List<WarehouseLinkDraft> = emptyList(),
)
