/*
 * Logs in by posting the escaped email and password with rememberMe set, then parses the session
 * user from the reply.
 */
package com.dalteren.tablet

internal suspend fun DalteRenApi.loginRequest(
    email: String,
    password: String
): ApiResult<UserSession> {
    val body = """{"email":"${jsonEscape(email)}","password":"${jsonEscape(password)}","rememberMe":true}"""
    val response = request("/api/auth/login", "POST", body)
    if (!response.isSuccess) return ApiResult(error = response.error)
    // The cookie is stored only when the server sent one.
    response.cookie?.let { store.saveCookie(it) }
    return parseUser(response.json)
}
