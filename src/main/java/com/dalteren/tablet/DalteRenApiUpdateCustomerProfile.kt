/*
 * Trims and validates profile fields, sends them as JSON in a PUT on the IO dispatcher, then
 * refetches the session through me(). The caller therefore gets the profile as the server stored
 * it.
 */
package com.dalteren.tablet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DalteRenApi.updateCustomerProfileRequest(
    fullName: String,
    phone: String,
    address: String,
    postalCode: String,
): ApiResult<UserSession> {
    val cleanName = fullName.trim()
    val cleanPhone = phone.trim()
    val cleanAddress = address.trim()
    // The postal code goes through cleanPostalCode and is not length-checked here.
    val cleanPostalCode = cleanPostalCode(postalCode)
    // Checks run in order and return the first failing message. Phone may be empty, but when
    // present it needs at least six characters.
    if (cleanName.length < 2) return ApiResult(error = "Name အနည်းဆုံး 2 လုံး ထည့်ပါ")
    if (cleanPhone.isNotBlank() && cleanPhone.length < 6) return ApiResult(error = "Phone number ကို မှန်အောင်ထည့်ပါ")
    if (cleanAddress.length < 3) return ApiResult(error = "Address အနည်းဆုံး 3 လုံး ထည့်ပါ")
    val body = """
        {
          "fullName":"${jsonEscape(cleanName)}",
          "phone":"${jsonEscape(cleanPhone)}",
          "address":"${jsonEscape(cleanAddress)}",
          "postalCode":"${jsonEscape(cleanPostalCode)}"
        }
    """.trimIndent()
    val response = withContext(Dispatchers.IO) { request("/api/customer/profile", "PUT", body) }
    if (!response.isSuccess) return ApiResult(error = response.error)
    return me()
}
