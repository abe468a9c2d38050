/*
 * Carries either result data or an error message.
 */
package com.dalteren.tablet

data class ApiResult<T>(
    val data: T? = null,
    val error: String? = null
) {
    /**
     * A null error counts as success, even when data is also null.
     */
    val isSuccess: Boolean
        get() = error == null
}
