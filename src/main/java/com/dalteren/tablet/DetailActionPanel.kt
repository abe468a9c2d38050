/*
 * Lists the three detail action panels: payment, cancel and delete.
 */
package com.dalteren.tablet

internal enum class DetailActionPanel { PAYMENT, CANCEL, DELETE }
