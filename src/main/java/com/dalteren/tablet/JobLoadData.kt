package com.dalteren.tablet

/**
 * Loaded job snapshot with customer fields, draft lines and money totals. Only customerUserId and
 * note are nullable; every other field must be supplied.
 */
data class JobLoadData(
    val id: String,
    val jobCode: String,
    val customerId: String,
    val customerUserId: String?,
    val customerName: String,
    val customerEmail: String,
    val customerPhone: String,
    val customerAddress: String,
    val customerPostalCode: String,
    val lines: List<JobDraftLine>,
    val taxPercent: Double,
    val memberDiscount: Double,
    val manualDiscount: Double,
    val totalAmount: Double,
    val depositAmount: Double,
    val availableDepositAmount: Double,
    val note: String?,
    val paymentStatus: String,
    val progressLabel: String,
)
