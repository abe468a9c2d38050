/*
 * Summarizes one job or invoice record with its totals, outstanding balance, payment status and
 * optional job code.
 */
package com.dalteren.tablet

data class BusinessSummary(
    val kind: BusinessKind,
    val id: String,
    val code: String,
    val customerName: String,
    val totalAmount: Double,
    val outstanding: Double,
    val paymentStatus: String,
    val createdAt: String,
    val jobCode: String? = null,
)
