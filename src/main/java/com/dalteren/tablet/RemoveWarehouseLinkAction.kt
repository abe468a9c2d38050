/*
 * Each call passes the stored link index to the removal callback.
 */
package com.dalteren.tablet

internal class RemoveWarehouseLinkAction(
    private val onRemoveWarehouseLink: (Int) -> Unit,
    private val linkIndex: Int
) : () -> Unit {
    override fun invoke() = onRemoveWarehouseLink(linkIndex)
}
