/*
 * Bundles seven integer counts: customers, staff, owner admins, pending applicants, assets, active
 * rentals and low stock.
 */
package com.dalteren.tablet

data class AdminStats(
    val totalCustomers: Int,
    val totalStaff: Int,
    val totalOwnerAdmins: Int,
    val pendingApplicants: Int,
    val totalAssets: Int,
    val activeRentals: Int,
    val lowStockCount: Int
)
