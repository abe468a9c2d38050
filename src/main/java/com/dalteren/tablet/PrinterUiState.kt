package com.dalteren.tablet

/**
 * Defaults show startup: service not ready, no device chosen, empty device list.
 */
data class PrinterUiState(
    val serviceReady: Boolean = false,
    val busy: Boolean = false,
    val connected: Boolean = false,
    val selected: PrinterDevice? = null,
    val devices: List<PrinterDevice> = emptyList(),
    val status: String = "Printer service စတင်နေသည်..."
)
