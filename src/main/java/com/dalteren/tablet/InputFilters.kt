package com.dalteren.tablet

import java.util.UUID

fun filterNumberInput(value: String): String {
    val out = StringBuilder()
    var dot = false
    for (ch in value) {
        val c = if (ch in '\u1040'..'\u1049') '0' + (ch - '\u1040') else ch
        if (c in '0'..'9') out.append(c)
        else if (c == '.' && !dot) { dot = true; out.append(c) }
    }
    return out.toString()
}

fun filterDateInput(value: String): String {
    // At most 8 digits are kept, with dashes before the 5th and 7th: "12345678" becomes
    // "1234-56-78".
    val digits = value.map { if (it in '\u1040'..'\u1049') '0' + (it - '\u1040') else it }.filter { it in '0'..'9' }.take(8)
    val out = StringBuilder()
    digits.forEachIndexed { index, c ->
        if (index == 4 || index == 6) out.append('-')
        out.append(c)
    }
    return out.toString()
}

/**
 * At most 6 digits are kept, after the same digit mapping.
 */
fun cleanPostalCode(value: String): String =
    value.map { if (it in '\u1040'..'\u1049') '0' + (it - '\u1040') else it }.filter { it in '0'..'9' }.take(6).joinToString("")

/**
 * Finite whole values lose ".0", so 5.0 becomes "5"; NaN fails the floor test and prints as "NaN".
 */
fun cleanNumber(value: Double): String =
    if (value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()

/** An amount as the screens and printouts show it: whole units with thousands separators. */
fun moneyText(value: Double): String = String.format("%,.0f", value)

fun newDraftLineId(): String = UUID.randomUUID().toString()

/**
 * A null groupName falls back to "Member", giving for example "Member 10%".
 */
val CustomerAccount.memberLabel: String
    get() = "${groupName ?: "Member"} ${cleanNumber(discountPercent)}%"
