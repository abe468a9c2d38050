/*
 * Holds a customer's address, loyalty points, group name and discount percentage.
 */
package com.dalteren.tablet

data class CustomerProfileInfo(
    val address: String?,
    val postalCode: String?,
    val loyaltyPoints: Int,
    val groupName: String?,
    val discountPercent: Double,
)
