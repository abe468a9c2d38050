/*
 * Defines two business record kinds, each carrying its display label text.
 */
package com.dalteren.tablet

enum class BusinessKind(
    val label: String,
) {
    JOB("JOB"),
    INVOICE("Invoice"),
}
