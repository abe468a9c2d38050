package com.dalteren.tablet

/**
 * Cut commands sent one after another, since printers answer to different ones: GS V 66 0 (feed and
 * cut), GS V 1 (partial cut) and ESC i (the older partial cut).
 */
fun posAutoCutFallbackCommands(): List<ByteArray> = listOf(
    byteArrayOf(0x1D, 0x56, 0x42, 0x00),
    byteArrayOf(0x1D, 0x56, 0x01),
    byteArrayOf(0x1B, 0x69),
)
