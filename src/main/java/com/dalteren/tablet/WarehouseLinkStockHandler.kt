/*
 * Each call forwards the stock item id with the stored link index to the change callback.
 */
package com.dalteren.tablet

internal class WarehouseLinkStockHandler(
    private val onWarehouseLinkStockChange: (Int, String) -> Unit,
    private val linkIndex: Int
) : (String) -> Unit {
    override fun invoke(stockItemId: String) = onWarehouseLinkStockChange(linkIndex, stockItemId)
}
