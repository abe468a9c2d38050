/*
 * Binds a fixed link index to a removal callback, giving a no-argument action.
 */
package com.dalteren.tablet

private class WarehouseLinkRemover(
    private val onRemoveWarehouseLink: (Int) -> Unit,
    private val linkIndex: Int,
) : () -> Unit {
    override fun invoke() = onRemoveWarehouseLink(linkIndex)
}
