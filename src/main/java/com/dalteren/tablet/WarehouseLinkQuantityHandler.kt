/*
 * Each call forwards the quantity string with the stored link index to the change callback.
 */
package com.dalteren.tablet

internal class WarehouseLinkQuantityHandler(
    private val onWarehouseLinkQuantityChange: (Int, String) -> Unit,
    private val linkIndex: Int
) : (String) -> Unit {
    override fun invoke(quantity: String) = onWarehouseLinkQuantityChange(linkIndex, quantity)
}
