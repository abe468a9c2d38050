/*
 * Holds one business record of a given kind as an immutable value: its identifiers, customer
 * contact details, item lines, pricing figures, payment state, and optional delivery, cancellation
 * and note data.
 */
package com.dalteren.tablet

/**
 * Fields with defaults may be left out when constructing. The money fields are plain Doubles
 * stored as given, so nothing here checks that subtotal, tax, discounts and deposit add up to
 * finalTotal.
 */
data class BusinessDetail(
    val kind: BusinessKind,
    val id: String,
    val code: String,
    val sourceType: String? = null,
    val customerUserId: String? = null,
    val customerId: String? = null,
    val hasCustomerAccount: Boolean = false,
    val customerName: String,
    val customerEmail: String?,
    val customerPhone: String?,
    val customerAddress: String?,
    val customerPostalCode: String?,
    val lines: List<BusinessLine>,
    val subtotal: Double,
    val taxPercent: Double,
    val taxAmount: Double,
    val memberDiscount: Double,
    val manualDiscount: Double,
    val depositPercent: Double = 0.0,
    val depositOrCredit: Double,
    val finalTotal: Double,
    val outstandingAmount: Double,
    val paymentStatus: String,
    val paymentMethodName: String?,
    val createdAt: String,
    val currencyCode: String,
    val shopPhone: String?,
    val deliveryDueDate: String? = null,
    val cancelledAt: String? = null,
    val cancelReason: String? = null,
    val invoiceCount: Int = 0,
    val paymentCount: Int = 0,
    val note: String? = null,
    val jobCode: String? = null,
)
