/*
 * Immutable state for the printer screen: service binding, busy and connection flags, found
 * devices, the chosen one and a status message.
 */
package com.dalteren.tablet

data class PrinterUiState(
    val serviceBound: Boolean = false,
    val isBusy: Boolean = false,
    val connected: Boolean = false,
    val selected: PrinterDevice? = null,
    val devices: List<PrinterDevice> = emptyList(),
    val statusText: String = "Printer service စတင်နေသည်..."
)
