/*
 * Value type for a payment method. The payment panel receives a list of these.
 */
package com.dalteren.tablet

data class PaymentMethod(
    val id: String,
    val name: String,
    val channel: String,
    val isActive: Boolean,
)
