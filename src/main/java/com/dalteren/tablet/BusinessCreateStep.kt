/*
 * Lists three steps, each with a display label; their declaration order sets their ordinals.
 */
package com.dalteren.tablet

enum class BusinessCreateStep(val label: String) {
    CUSTOMER("Customer"),
    ITEMS("Items"),
    PAYMENT("Payment")
}
