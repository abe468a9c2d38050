/*
 * Holds a customer's contact and address details, an optional group name and a discount percentage
 * as a Double.
 */
package com.dalteren.tablet

data class CustomerAccount(
    val id: String,
    val customerId: String,
    val fullName: String,
    val email: String,
    val phone: String,
    val address: String,
    val postalCode: String,
    val groupName: String?,
    val discountPercent: Double,
)
