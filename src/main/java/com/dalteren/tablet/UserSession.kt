/*
 * Holds the signed-in user's fields. Only id, fullName, email and role are required.
 */
package com.dalteren.tablet

data class UserSession(
    val id: String,
    val fullName: String,
    val email: String,
    val role: String,
    val userCode: String? = null,
    val phone: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val customerProfile: CustomerProfileInfo? = null,
)
