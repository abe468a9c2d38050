/*
 * Binds a fixed link index to a quantity callback, so callers pass only the quantity text.
 */
package com.dalteren.tablet

private class WarehouseLinkQuantityChange(
    private val onWarehouseLinkQuantityChange: (Int, String) -> Unit,
    private val linkIndex: Int,
) : (String) -> Unit {
    override fun invoke(qty: String) = onWarehouseLinkQuantityChange(linkIndex, qty)
}
