/*
 * Serializes one warehouse link draft into a JSON object holding the escaped stock item id and a
 * numeric quantity per unit.
 */
package com.dalteren.tablet

private object WarehouseLinkJsonRow : (WarehouseLinkDraft) -> CharSequence {
    override fun invoke(link: WarehouseLinkDraft): CharSequence {
        // Quantity text that isn't a valid Double is sent as 0.0, so "abc" gives 0.0.
        return "{" +
                "\"stockItemId\":\"" + jsonEscape(link.stockItemId) + "\"," +
                "\"quantityPerUnit\":" + (link.quantityPerUnit.toDoubleOrNull() ?: 0.0) +
                "}"
    }
}
