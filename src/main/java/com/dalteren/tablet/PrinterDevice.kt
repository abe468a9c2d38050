/*
 * Immutable pair of a printer device's name and address.
 */
package com.dalteren.tablet

data class PrinterDevice(
    val name: String,
    val address: String,
)
