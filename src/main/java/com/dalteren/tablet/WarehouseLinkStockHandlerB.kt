/*
 * Forwards the same way as WarehouseLinkStockHandler, but is private, so only this file can use
 * it.
 */
package com.dalteren.tablet

private class WarehouseLinkStockHandlerB(
    private val onWarehouseLinkStockChange: (Int, String) -> Unit,
    private val linkIndex: Int
) : (String) -> Unit {
    override fun invoke(stockItemId: String) = onWarehouseLinkStockChange(linkIndex, stockItemId)
}
